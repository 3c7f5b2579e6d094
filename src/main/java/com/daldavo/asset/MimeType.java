/*
 * Derives a MIME type from a path's extension through Android's MimeTypeMap, falling back to the
 * wildcard type when the extension is unknown.
 */
package com.daldavo.asset;

import android.webkit.MimeTypeMap;

class MimeType {

	protected static String getMimeType(String filepath) {
		// With no dot, lastIndexOf gives -1, so the index is 0 and the whole path is looked up as
		// the extension.
		int extentionSeperatorPosition = filepath.lastIndexOf(".") + 1;
		String extention = filepath.substring(extentionSeperatorPosition, filepath.length()).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extention);
		if(mimeType == null) {
			return "*/*";
		}
		return mimeType;
	}
}
