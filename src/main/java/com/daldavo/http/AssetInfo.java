/*
 * Works out the byte span of an asset to send for one HTTP request and writes the matching
 * response header. The constructor reads the asset name from the request's "asset" parameter and
 * an optional Range header, which HttpByteRange parses. From that and the total asset length it
 * fixes the first byte, the last byte and the content length. sendResponseHttpHeaderMessage then
 * emits 206 with Content-Range for ranged requests or 200 otherwise, while the two static helpers
 * write bare 500 and 404 replies.
 */
package com.daldavo.http;

import com.daldavo.http.parser.HttpByteRange;
import com.daldavo.http.parser.HttpHeader;
import com.daldavo.http.parser.RangeFormatException;
import com.daldavo.http.parser.UnsupportedRangeFormatException;
import com.daldavo.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class AssetInfo {
	
	private static final Logger LOG = Logger.getInstance();
	
	private long mAssetLength;
	private String mAssetMimeType;
	private String mAssetPath;
	
	private boolean mHasRange;
	private long mAssetHttpContentLength;
	private long mAssetHttpFirstBytes;
	private long mAssetHttpLastBytes;
	
	protected AssetInfo(HttpHeader httpHeader, long assetLength, String assetMimeType) throws RangeFormatException, UnsupportedRangeFormatException {
		// The asset is named by the "asset" parameter of the playback URL, not by the request line.
		mAssetPath = httpHeader.getParam("asset");
		mAssetMimeType = assetMimeType;
		mAssetLength = assetLength;
		
		String range = httpHeader.getHeader("Range");
		if(range != null) {
			mHasRange = true;
			HttpByteRange byteRange = HttpByteRange.parse(range);
			mAssetHttpFirstBytes = byteRange.getStart();
			
			if(byteRange.hasEnd()) {
				// byte-range-spec = first-byte-pos "-" last-byte-pos
				mAssetHttpLastBytes = Math.min(byteRange.getEnd(), mAssetLength - 1);
				// For length 1000 and "bytes=100-1999", the last byte clamps to 999 and the
				// content length is 999 - 100 + 1 = 900.
				mAssetHttpContentLength = mAssetHttpLastBytes - mAssetHttpFirstBytes + 1;
			} else {
				// Without an end, a non-negative start runs to the last byte (length 1000, start
				// 200: bytes 200-999, 800 bytes). A negative start is a suffix length counted back
				// from the end (start -300: bytes 700-999), clamped so it never begins before byte
				// 0.
				if (mAssetHttpFirstBytes >= 0) {
					// byte-range-spec = first-byte-pos "-"
					mAssetHttpContentLength = mAssetLength - mAssetHttpFirstBytes;
					mAssetHttpLastBytes = mAssetLength - 1;
				} else {
					// suffix-byte-range-spec = "-" suffix-length
					mAssetHttpFirstBytes = Math.max(mAssetHttpFirstBytes + mAssetLength, 0);
					mAssetHttpLastBytes = mAssetLength - 1;
					mAssetHttpContentLength = mAssetHttpLastBytes - mAssetHttpFirstBytes + 1;
				}
			}
		} else {
			// Without a Range header the span is the whole asset, bytes 0 to length - 1.
			mHasRange = false;
			mAssetHttpFirstBytes = 0;
			mAssetHttpLastBytes = mAssetLength - 1;
			mAssetHttpContentLength = mAssetLength;
		}
	}
	
	/**
	 * Write failures are printed and swallowed, so the caller gets no signal that the reply was
	 * not sent.
	 */
	protected static void sendInternalServerErrorHttpHeaderMessage(OutputStream out) {
		String message = "HTTP/1.1 500 Internal Server Error\r\nServer: DaldaVo Yuseon\r\n\r\n";
		LOG.D("Response HTTP Header Message: \n" + message);
		try {
			out.write(message.getBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected static void sendNotFoundHttpHeaderMessage(OutputStream out) {
		String message = "HTTP/1.1 404 Not Found\r\nServer: DaldaVo Yuseon\r\n\r\n";		
		LOG.D("Response HTTP Header Message: \n" + message);
		try {
			out.write(message.getBytes());
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected long getAssetHttpContentLength() {
		return mAssetHttpContentLength;
	}

	protected long getAssetHttpFirstBytes() {
		return mAssetHttpFirstBytes;
	}

	protected long getAssetHttpLastBytes() {
		return mAssetHttpLastBytes;
	}

	protected long getAssetLength() {
		return mAssetLength;
	}

	protected String getAssetMimeType() {
		return mAssetMimeType;
	}

	protected String getAssetPath() {
		return mAssetPath;
	}

	protected boolean hasRange() {
		return mHasRange;
	}
	
	/**
	 * Unlike the static helpers, this method lets write errors propagate to the caller as
	 * IOException.
	 */
	protected void sendResponseHttpHeaderMessage(OutputStream out, int responseStatus) throws IOException {
		String message;
		
		switch(responseStatus)
		{
		case HttpURLConnection.HTTP_OK:
			// A ranged request answers 206 with Content-Range "first-last/total", for example
			// "bytes 200-999/1000"; otherwise the answer is 200 with the full length.
			if(hasRange()) {
				message = "HTTP/1.1 206 Partial Content\r\n" +
						"Server: DaldaVo\r\n" +
						"Content-Type: " + getAssetMimeType() + "\r\n" +
						"Content-Length: " + getAssetHttpContentLength() + "\r\n" +
						"Content-Range: bytes " + getAssetHttpFirstBytes() + "-" + getAssetHttpLastBytes() + "/" + getAssetLength() + "\r\n" +
						"\r\n";
			} else {
				message = "HTTP/1.1 200 OK\r\n" +
						"Server: DaldaVo\r\n" +
						"Content-Type: " + getAssetMimeType() + "\r\n" +
						"Content-Length: " + getAssetLength() + "\r\n" +
						"\r\n";
			}
			break;
		// Any status other than HTTP_OK falls back to a bare 500 header.
		default:
			message = "HTTP/1.1 500 Internal Server Error\r\nServer: DaldaVo Yuseon\r\n\r\n";
			break;
		}
		LOG.D("Response HTTP Header Message: \n" + message);
		out.write(message.getBytes());
		out.flush();
	}
}
