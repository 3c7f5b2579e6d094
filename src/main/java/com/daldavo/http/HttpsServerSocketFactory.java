/*
 * Creates a TLS server socket that presents the key held in a caller-supplied keystore stream. The
 * keystore of the given type is loaded with the store password. A default-algorithm
 * KeyManagerFactory then unlocks the key with the key password, and an SSLContext built from those
 * key managers produces the socket bound to the given port, backlog and address. Any failure along
 * the way is thrown to the caller unchanged.
 */
package com.daldavo.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

class HttpsServerSocketFactory {
	private final static String DEFAULT_PROTOCOL = "TLSv1";

	protected static SSLServerSocket createServerSocket(int port, int backlog, InetAddress bindAddress, 
			InputStream keystoreInputStream, String storeType, String storepwd, String keypwd) throws IOException, KeyStoreException,
	NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException, KeyManagementException {

		KeyStore keyStore = KeyStore.getInstance(storeType);
		keyStore.load(keystoreInputStream, storepwd.toCharArray());

		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, keypwd.toCharArray());

		SSLContext sslContext = SSLContext.getInstance(DEFAULT_PROTOCOL);
		// Passing null trust managers and a null random source makes the context use the provider
		// defaults for both.
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

		return (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(port, backlog, bindAddress);
	}
}
