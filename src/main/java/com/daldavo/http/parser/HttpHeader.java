package com.daldavo.http.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Locale;

/**
 * {@code HttpHeader} reads and parses the head of one HTTP/1.x request: the request line, the
 * header fields and the parameters of the query string.
 *
 */
public class HttpHeader {

	private InputStream mInputStream;
	private String mMethod = null;
	private String mRequestURL = null;
	private Hashtable<String, String> mHeaders = new Hashtable<String, String>();
	private Hashtable<String, String> mParams = new Hashtable<String, String>();

	/**
	 * Create an {@code HttpHeader}. Nothing is read until {@link #parseRequest()}.
	 *
	 * @param aInputStream the stream the request is read from.
	 */
	public HttpHeader(InputStream aInputStream) {
		mInputStream = aInputStream;
	}

	/**
	 * Read the request head up to the blank line that ends it and parse it. The stream is read
	 * byte by byte and nothing after the head is consumed.
	 *
	 * @return {@link HttpURLConnection#HTTP_OK} on success,
	 * {@link HttpURLConnection#HTTP_BAD_REQUEST} for an empty stream, a malformed line or a head
	 * cut off by the end of the stream, {@link HttpURLConnection#HTTP_VERSION} for a version other
	 * than HTTP/1.x.
	 * @throws IOException if reading the stream fails.
	 */
	public int parseRequest() throws IOException {
		String line = readLine();
		if (line == null) {
			return HttpURLConnection.HTTP_BAD_REQUEST;
		}

		// Request-Line = Method SP Request-URI SP HTTP-Version
		String[] requestLine = line.trim().split("\\s+");
		if (requestLine.length != 3) {
			return HttpURLConnection.HTTP_BAD_REQUEST;
		}
		if (!requestLine[2].startsWith("HTTP/")) {
			return HttpURLConnection.HTTP_BAD_REQUEST;
		}
		if (!requestLine[2].startsWith("HTTP/1.")) {
			return HttpURLConnection.HTTP_VERSION;
		}

		mMethod = requestLine[0];
		mRequestURL = toPathAndQuery(requestLine[1]);

		int query = mRequestURL.indexOf('?');
		if (query >= 0) {
			try {
				for (String pair : mRequestURL.substring(query + 1).split("&")) {
					if (pair.length() == 0) {
						continue;
					}
					int equal = pair.indexOf('=');
					if (equal < 0) {
						mParams.put(URLDecoder.decode(pair, "UTF-8"), "");
					} else {
						mParams.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"),
								URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
					}
				}
			} catch (IllegalArgumentException e) {
				// a broken %-escape
				return HttpURLConnection.HTTP_BAD_REQUEST;
			}
		}

		// message-header = field-name ":" [ field-value ], up to the empty line
		while ((line = readLine()) != null) {
			if (line.length() == 0) {
				return HttpURLConnection.HTTP_OK;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				return HttpURLConnection.HTTP_BAD_REQUEST;
			}
			mHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
					line.substring(colon + 1).trim());
		}

		return HttpURLConnection.HTTP_BAD_REQUEST;
	}

	/**
	 * @return the method token as sent, e.g. "GET" or "HEAD".
	 */
	public String getMethod() {
		return mMethod;
	}

	/**
	 * @return the request target as path and query; an absolute URL is reduced to these.
	 */
	public String getRequestURL() {
		return mRequestURL;
	}

	/**
	 * @return the header fields, keyed by lower-case field name.
	 */
	public Hashtable<String, String> getHeaders() {
		return mHeaders;
	}

	/**
	 * @param aName field name, in any case.
	 * @return the trimmed field value, or <b>null</b> if the field was not sent.
	 */
	public String getHeader(String aName) {
		return mHeaders.get(aName.toLowerCase(Locale.US));
	}

	/**
	 * @return the decoded parameters of the query string.
	 */
	public Hashtable<String, String> getParams() {
		return mParams;
	}

	/**
	 * @param aName parameter name.
	 * @return the decoded parameter value, or <b>null</b> if the parameter was not sent.
	 */
	public String getParam(String aName) {
		return mParams.get(aName);
	}

	/**
	 * Read one line, without its LF or CRLF.
	 *
	 * @return the line, or <b>null</b> if the stream ends before the line does.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = mInputStream.read()) != -1) {
			if (b == '\n') {
				byte[] bytes = line.toByteArray();
				int length = bytes.length;
				if (length > 0 && bytes[length - 1] == '\r') {
					length--;
				}
				return new String(bytes, 0, length, "ISO-8859-1");
			}
			line.write(b);
		}
		return null;
	}

	/**
	 * Reduce an absolute-form target ("http://host:port/path?query") to "/path?query"; any other
	 * target is returned unchanged.
	 */
	private static String toPathAndQuery(String aTarget) {
		int scheme = aTarget.indexOf("://");
		if (scheme <= 0 || !aTarget.regionMatches(true, 0, "http", 0, 4)) {
			return aTarget;
		}
		int path = scheme + 3;
		while (path < aTarget.length() && aTarget.charAt(path) != '/' && aTarget.charAt(path) != '?') {
			path++;
		}
		String pathAndQuery = aTarget.substring(path);
		if (!pathAndQuery.startsWith("/")) {
			pathAndQuery = "/" + pathAndQuery;
		}
		return pathAndQuery;
	}
}
