/*
 * Serves one HTTP request from a local client socket by streaming bytes of a DRM asset looked up
 * through a DrmAssetManager. The constructor opens the socket streams and parses the request
 * header at once, so a failed parse closes the socket before any worker object exists. run() then
 * resolves the "asset" parameter, sends the response header once, and copies the requested byte
 * range to the client in chunks of up to 8192 bytes. When a read returns nothing, it reopens the
 * asset and resumes from the last byte sent. A volatile stop flag, set from another thread, is
 * checked before every chunk.
 */
package com.daldavo.http;

import com.daldavo.asset.GetLengthErrorException;
import com.daldavo.asset.PrepareFailedException;
import com.daldavo.asset.RandomAccessAsset;
import com.daldavo.asset.RandomAccessLocalDrmAsset;
import com.daldavo.asset.ReadErrorException;
import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.http.parser.HttpHeader;
import com.daldavo.http.parser.RangeFormatException;
import com.daldavo.http.parser.UnsupportedRangeFormatException;
import com.daldavo.log.Logger;
import com.daldavo.zalravan.drm.DrmAsset;
import com.daldavo.zalravan.drm.DrmAssetManager;
import com.daldavo.zalravan.drm.OnDrmAgentErrorListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.Enumeration;

/**
 * {@code LocalServerSocketWorker}
 */
class LocalServerSocketWorker extends Thread {
	private static final Logger LOG = Logger.getInstance();

	/**
	 * Size of the copy buffer that run() allocates once and reuses, and the upper bound on each
	 * read request.
	 */
	private static final int MAX_BUFFER_LENGTH = 8192;
	/**
	 * Limit on consecutive failed reads; each successful write resets the count, so it bounds
	 * retries made without progress, not retries in total.
	 */
	private static final int MAX_RETRY_COUNT = 5;

	private DrmAssetManager mAssetManager = null;
	private Socket mClientSocket = null;
	private InputStream mClientSocketInputStream = null;
	private OutputStream mClientSocketOutputStream = null;
	private HttpHeader mHttpHeader = null;
	/**
	 * Written by stopLocalServerSocketWorker from another thread and read by the loops in run();
	 * volatile makes the change visible there without locking.
	 */
	private volatile boolean isStop;

	/**
	 * {@code LocalServerSocketWorker}
	 *
	 * @param aSocket the client {@link Socket}.
	 * @param aManager the {@link DrmAssetManager} interface class.
	 *
	 * @throws DaldavoInvalidParameterException if the {@code aSocket} is
	 * <b>null</b>.
	 * @throws ParseHttpHeaderFailedException if the parsing process is failed.
	 * @throws GetInOutStreamFailedException if got
	 * {@link #mClientSocketInputStream} is failed.
	 */
	protected LocalServerSocketWorker(Socket aSocket, DrmAssetManager aManager)
			throws DaldavoInvalidParameterException,
			ParseHttpHeaderFailedException, GetInOutStreamFailedException {
		LOG.D("Enter LocalServerSocketWorker()");

		if (aSocket == null) {
			throw new DaldavoInvalidParameterException();
		}

		this.mClientSocket = aSocket;
		this.mAssetManager = aManager;
		this.isStop = false;

		try {
			this.mClientSocketInputStream = mClientSocket.getInputStream();
			this.mClientSocketOutputStream = mClientSocket.getOutputStream();
		} catch (IOException e) {
			throw new GetInOutStreamFailedException(e);
		}

		// Parsing consumes the request line and headers from the input stream, so it happens here,
		// before the thread runs; any status other than 200 is turned into an IOException so both
		// kinds of failure share one cleanup path.
		try {
			this.mHttpHeader = new HttpHeader(mClientSocketInputStream);

			int resultCode = this.mHttpHeader.parseRequest();
			if (resultCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("parseRequest() Returning " + resultCode);
			}
		} catch (IOException e) {
			// Both streams and the socket are closed before rethrowing, because the caller gets no
			// worker object to close them with.
			try {
				mClientSocketInputStream.close();
				mClientSocketOutputStream.close();
				mClientSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			throw new ParseHttpHeaderFailedException(e);
		}

		// Only when debug logging is on, every header and query parameter is dumped once per
		// request.
		if (Logger.isDebug()) {
			LOG.D("-------------------------------------------");
			LOG.D("HTTP Headers- *Request URL: " + mHttpHeader.getRequestURL());

			Enumeration<String> e = mHttpHeader.getHeaders().keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				LOG.D("HTTP Headers- *Field Name: " + key + ", *Value: "
						+ mHttpHeader.getHeader(key));
			}

			e = mHttpHeader.getParams().keys();
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				LOG.D("HTTP Params - *Field Name: " + key + ", *Value: "
						+ mHttpHeader.getParam(key));
			}
			LOG.D("-------------------------------------------");
		}
	}

	/**
	 * get the {@code RandomAccessAsset} interface.
	 *
	 * @param aRequestUrl request URL.
	 * @param aAssetToken asset token.
	 * @return the {@code RandomAccessAsset} interface.
	 * @throws PrepareFailedException if the prepare function is failed.
	 */
	private RandomAccessAsset getRandomAccessAsset(String aRequestUrl,
			String aAssetToken) throws PrepareFailedException {
		// Returns null when either the URL or the token is null; run() calls this only after it
		// has checked that the token is non-null.
		if ((aRequestUrl != null) && (aAssetToken != null)) {
			return new RandomAccessLocalDrmAsset(aRequestUrl, aAssetToken,
					mAssetManager);
		}

		return null;
	}

	/**
	 * override run()
	 */
	@Override
	public void run() {
		// firstAssetQuery makes the start offset and the response header come from the first pass
		// only; retry passes keep startPosition where the last write left it.
		boolean firstAssetQuery = true;
		int retryCount = 0;
		AssetInfo assetInfo = null;
		OnDrmAgentErrorListener errorListener = null;
		byte[] buffer = new byte[MAX_BUFFER_LENGTH];

		try {
			// The finally block below closes this stream and the socket on every exit from run(),
			// normal or not.
			mClientSocketOutputStream = mClientSocket.getOutputStream();

			long startPosition = 0l;

			// Each pass opens the asset afresh; every path ends with a break except a failed read,
			// which loops back to reopen and resume, up to MAX_RETRY_COUNT failures in a row.
			while ((isStop == false) && (retryCount < MAX_RETRY_COUNT)) {
				RandomAccessAsset localAsset = null;
				long localAssetLength = 0;

				// Get parameter -------------------------------------------
				String requestUrl = null;
				String assetToken = null;

				try {
					requestUrl = this.mHttpHeader.getRequestURL();

					// A missing asset parameter and an unknown token are both answered with 404,
					// and the request ends.
					assetToken = this.mHttpHeader.getParam("asset");
					if (assetToken == null) {
						AssetInfo.sendNotFoundHttpHeaderMessage(this.mClientSocketOutputStream);

						break;
					}

					DrmAsset drmAsset = this.mAssetManager.getDrmAsset(assetToken);
					if (drmAsset == null) {
						AssetInfo.sendNotFoundHttpHeaderMessage(this.mClientSocketOutputStream);

						break;
					}

					// The listener is taken before the asset is opened, so the catch blocks below
					// can report open and length errors to it.
					errorListener = drmAsset.getOnDrmAgentErrorListener();
					localAsset = this.getRandomAccessAsset(requestUrl,
							assetToken);
					localAssetLength = localAsset.length();
				} catch (PrepareFailedException e) {
					// HTTP 404 Not found.
					errorListener.onError(e.toString());
					AssetInfo.sendNotFoundHttpHeaderMessage(this.mClientSocketOutputStream);

					e.printStackTrace();
					break;
				} catch (GetLengthErrorException e) {
					// HTTP 500 Internal Server Error
					errorListener.onError(e.toString());
					AssetInfo.sendInternalServerErrorHttpHeaderMessage(this.mClientSocketOutputStream);

					e.printStackTrace();
					break;
				}

				try {
					// AssetInfo derives the byte range from the request header and the asset
					// length; its range-parsing exceptions are answered with 500.
					assetInfo = new AssetInfo(mHttpHeader,
							localAssetLength, localAsset.getMimeType());

					if (firstAssetQuery) {
						// The first byte of the requested range becomes the streaming position.
						startPosition = assetInfo.getAssetHttpFirstBytes();

						try {
							assetInfo.sendResponseHttpHeaderMessage(
									this.mClientSocketOutputStream,
									HttpURLConnection.HTTP_OK);
						} catch (IOException e) {
							// HTTP 500 Internal Server Error
							errorListener.onError(e.toString());
							AssetInfo.sendInternalServerErrorHttpHeaderMessage(this.mClientSocketOutputStream);

							e.printStackTrace();
							break;
						}

						// head
						if (this.mHttpHeader.getMethod().compareTo("HEAD") == 0) {
							break;
						}

						firstAssetQuery = false;
					}
				} catch (RangeFormatException e) {
					// HTTP 500 Internal Server Error
					errorListener.onError(e.toString());
					AssetInfo.sendInternalServerErrorHttpHeaderMessage(this.mClientSocketOutputStream);

					e.printStackTrace();
					break;
				} catch (UnsupportedRangeFormatException e) {
					// HTTP 500 Internal Server Error
					errorListener.onError(e.toString());
					AssetInfo.sendInternalServerErrorHttpHeaderMessage(this.mClientSocketOutputStream);

					e.printStackTrace();
					break;
				}

				// On a retry pass, this moves the reopened asset to the first byte not yet sent.
				if (startPosition > 0) {
					try {
						localAsset.seek(startPosition);
					} catch (PrepareFailedException e) {
						// HTTP 500 Internal Server Error
						errorListener.onError(e.toString());
						AssetInfo.sendInternalServerErrorHttpHeaderMessage(this.mClientSocketOutputStream);

						e.printStackTrace();
						break;
					}
				}

				int len = -1;
				boolean readFailed = false;

				// Each read asks for up to 8192 bytes, no more than the range has left; the loop
				// ends once startPosition passes the range's last byte.
				while (isStop == false
						&& startPosition <= assetInfo.getAssetHttpLastBytes()) {
					try {
						// Example: when the range ends at byte 9999 and startPosition is 8192, the
						// request is min(8192, 9999 - 8192 + 1) = 1808 bytes, so the last read
						// stops exactly at the range end.
						len = localAsset.read(buffer, 0, (int) Math.min(MAX_BUFFER_LENGTH,
								assetInfo.getAssetHttpLastBytes() - startPosition + 1));
					} catch (ReadErrorException e) {
						e.printStackTrace();
						// A read exception is treated like an empty read, so both take the retry
						// path.
						len = -1;
					}

					if (len <= 0) {
						if (startPosition <= assetInfo.getAssetHttpLastBytes()) {
							try {
								// Waits two seconds before the outer loop reopens the asset.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							int attempt = retryCount + 1;
							LOG.D("Read failed. Retry.(" + attempt + ")");
							retryCount++;

							// reopen the asset and continue from startPosition
							readFailed = true;
							break;
						} else {
							// EOF
							break;
						}
					} else {
						// Send data to the client
						try {
							mClientSocketOutputStream.write(buffer, 0, len);
							mClientSocketOutputStream.flush();
							// Any delivered chunk resets the failure count, so only consecutive
							// failed reads count toward MAX_RETRY_COUNT.
							retryCount = 0;
							startPosition += len;
						} catch (IOException e) {
							// A write failure ends streaming with no retry, since readFailed stays
							// false.
							LOG.D(e.toString());
							break;
						}
					}
				}

				// finished, stopped or write failed
				if (readFailed == false) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (mClientSocketOutputStream != null) {
					mClientSocketOutputStream.close();
				}
				mClientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * stop LocalServerSocketWorker.
	 */
	protected void stopLocalServerSocketWorker() {
		// Does not interrupt a blocked read, write or sleep; the worker sees the flag at its next
		// loop check, then closes the socket.
		isStop = true;
	}
}
