/*
 * Downloads a file from a URL to a local path on a background thread and reports the result to the
 * listener given at construction as a SUCCESS or FAILURE event with a message. For https URLs the
 * connection uses a socket factory whose trust manager logs each certificate chain and then hands
 * server validation to the platform's default X509 trust manager. The class also opens a key store
 * file as a stream for LocalServer. Events are raised on the download thread, not on the thread
 * that called downloadKeyStore.
 */
package com.daldavo.http;

import com.daldavo.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EventListener;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This program operates to download Key stored in an external server
 *
 */
public class KeystoreManager {

	private static final Logger LOG = Logger.getInstance();
	private static final String DEFAULT_PROTOCOL = "TLS";
	private static final int MAX_READ_BUFFER = 8*1024;
	
	public enum EVENT {
		SUCCESS,
		FAILURE,
	};
	
	public interface KeyStoreDownloadEventListener extends EventListener{

		/**
		 * Trigger for Downloading Key stored.
		 */
		void event(EVENT event, String msg);

	}
	
	/**
	 * Called from the download thread with the outcome of each attempt.
	 */
	private KeyStoreDownloadEventListener mEventListener;

	public KeystoreManager(final KeyStoreDownloadEventListener listener) {
		this.mEventListener = listener;
	}

	/**
	 * The caller owns the returned stream and must close it; a missing or unreadable path throws
	 * FileNotFoundException.
	 */
	protected static InputStream getKeyStoreInputStream(String p_KeyStorePath) throws FileNotFoundException {
		return new FileInputStream(p_KeyStorePath);
	}
	
	

	private SSLSocketFactory createSslSocketFactory() throws Exception {

		// Server chains are validated against the platform's trusted CAs
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the runtime's default trust source; element zero
		// of its trust managers is used as the X509 delegate.
		tmf.init((KeyStore) null);
		final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

		TrustManager[] trustManagers = new X509TrustManager[1];
		TrustManager tm = new X509TrustManager() {

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

				 LOG.D("# client certification check");
				 LOG.D("Authentication type: "+authType);
				 for (int i=0;i<chain.length;i++) {
					 LOG.D("Chain : "+chain[i].toString());
				 }
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

				 LOG.D("# Server certification check");
				 LOG.D("Authentication type: "+authType);
				 for (int i=0;i<chain.length;i++) {
					 LOG.D("Chain : "+chain[i].toString());
				 }
				 // Any CertificateException from the default manager propagates and aborts the TLS
				 // handshake.
				 defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {

				 LOG.D("# Enter getAcceptedIssuers()");
				return defaultTm.getAcceptedIssuers();
			}
		};
		trustManagers[0] = tm;
		SSLContext sc = SSLContext.getInstance(DEFAULT_PROTOCOL);
		// No key managers and the default SecureRandom: the context supplies trust checks only,
		// with no client certificate.
		sc.init(null, trustManagers, null);
		return sc.getSocketFactory();
	}

	/**
	 * Download Key stored in an external server
	 *
	 * @param 
	 * p_DownloadURL : Key server's address (URL address) 
	 * p_KeyStorePath  ex) /storage/sdcard1/byte_key1.key
	 * 
	 */
	public void downloadKeyStore(String p_DownloadedURL,String p_KeyStorePath, String p_DownloadedETag, String p_DownloadedKey) {

		final String keyStorePath = p_KeyStorePath;

		// The whole download runs on this new thread, so downloadKeyStore returns before any
		// connection is opened.
		Thread thread = new Thread(new Runnable() {
			public void run() {

				final URL downloadURL;
				try {
					downloadURL = new URL(p_DownloadedURL);
				} catch (MalformedURLException e) {

					mEventListener.event(EVENT.FAILURE, e.toString());
					return;
				}

				OutputStream output = null;
				InputStream input = null;
				HttpURLConnection con = null;

				try {

					// Only the https scheme gets the custom socket factory; other schemes use the
					// connection as opened.
					if (downloadURL.getProtocol().toLowerCase().equals("https")) {
						SSLSocketFactory sslSocketFactory;
						try {
							sslSocketFactory = createSslSocketFactory();
						} catch (Exception e) {

							mEventListener.event(EVENT.FAILURE, e.toString());
							return;
						}
						con = (HttpsURLConnection) downloadURL.openConnection();
						((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
					} else {
						con = (HttpURLConnection) downloadURL.openConnection();
					}

					con.setConnectTimeout(5000);
					con.setReadTimeout(5000);
					con.connect();
					// For an error status such as 404, getInputStream throws FileNotFoundException
					// or IOException, so those responses are reported by the catch blocks below
					// with the exception text.
					con.getInputStream();

					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// getContentLength returns -1 when the server sends no length.
						int totalTransDataLen = con.getContentLength();

						int downloadedData = 0;

						input = con.getInputStream();
						// Append is false, so an existing file at the path is truncated and
						// overwritten.
						output = new FileOutputStream(new File(keyStorePath), false);

						byte data[] = new byte[MAX_READ_BUFFER];
						int count;
						while ((count = input.read(data, 0, MAX_READ_BUFFER)) != -1) {
							downloadedData += count;
							output.write(data, 0, count);
						}

						// Example: a Content-Length of 2048 with 1500 bytes read reports FAILURE;
						// with no Content-Length the total is -1, so any byte count reports
						// SUCCESS.
						if (downloadedData < totalTransDataLen) {
							mEventListener.event(EVENT.FAILURE, "Download failed.");
						} else {
							mEventListener.event(EVENT.SUCCESS, "Download completed.");
						}

					} else {
						mEventListener.event(EVENT.FAILURE, "Response Status code isn't 200.");
					}
						
					
				} catch (FileNotFoundException e) {

					mEventListener.event(EVENT.FAILURE, e.toString());
				} catch (IOException e) {

					mEventListener.event(EVENT.FAILURE, e.toString());
				} finally {
					// Close errors are ignored so that they cannot change the event that was
					// already raised.
					try {
						if (input != null) {
							input.close();
						}
						if (output != null) {
							output.close();
						}
					} catch (IOException e) {
					}
				}

			}
		});
		thread.start();
	}
}
