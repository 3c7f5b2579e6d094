/*
 * Callback that receives an error message. DrmAgent stores one for each registered asset.
 */
package com.daldavo.zalravan.drm;

public interface OnDrmAgentErrorListener {
	public void onError(String msg);
}
