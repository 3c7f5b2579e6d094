/*
 * Checks X.509 certificate chains by logging each certificate and then handing the chain to the
 * platform's default X509 trust manager. That manager is looked up again on every check call. The
 * extra isClientTrusted and isServerTrusted methods only log the certificates and return true,
 * without consulting that manager.
 */
package com.daldavo.http;

import com.daldavo.log.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * {@code SSLTrustManager}
 *
 */
public class SSLTrustManager implements TrustManager, X509TrustManager {
	private static final Logger LOG = Logger.getInstance();

	/**
	 * Get the platform's default X509 trust manager.
	 *
	 * @return the default {@link X509TrustManager}.
	 * @throws CertificateException if no default trust manager is available.
	 */
	private static X509TrustManager getDefaultTrustManager()
			throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);

			// The first X509TrustManager among the factory's managers is used; if there is none,
			// or the lookup throws, the failure surfaces as a CertificateException, the same way a
			// rejected chain does.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}

		throw new CertificateException("No default X509TrustManager");
	}

	// ----------------------------------------------------------------------
	// TrustManager functions
	// ----------------------------------------------------------------------
	// n|a

	// ----------------------------------------------------------------------
	// X509TrustManager functions
	// ----------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] aCerts, String authType)
			throws CertificateException {
		LOG.D("# SSLTrustManager:checkClientTrusted()");

		for (int i = 0; i < aCerts.length; i++) {
			LOG.D("X509CertificateClient cert : " + aCerts[i].toString());
		}

		// The delegate throws CertificateException when it does not accept the chain for authType,
		// and that exception propagates to the caller.
		getDefaultTrustManager().checkClientTrusted(aCerts, authType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] aCerts, String authType)
			throws CertificateException {
		LOG.D("# SSLTrustManager:checkServerTrusted()");

		for (int i = 0; i < aCerts.length; i++) {
			LOG.D("X509CertificateSever cert : " + aCerts[i].toString());
		}

		// Same delegation for server chains, which is the check an SSL client makes during a
		// handshake.
		getDefaultTrustManager().checkServerTrusted(aCerts, authType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	/**
	 * Is client trusted certificates.
	 *
	 * @param aCerts certificates array.
	 * @return always true.
	 */
	public boolean isClientTrusted(X509Certificate[] aCerts) {
		LOG.D("# SSLTrustManager:isClientTrusted()");

		for (int i = 0; i < aCerts.length; i++) {
			LOG.D("X509CertificateClient cert : " + aCerts[i].toString());
		}

		// Returns true for any non-null array; chain validation happens only in checkClientTrusted
		// and checkServerTrusted.
		return true;
	}

	/**
	 * Is server trusted certificates.
	 *
	 * @param aCerts certificates array.
	 * @return always true.
	 */
	public boolean isServerTrusted(X509Certificate[] aCerts) {
		LOG.D("# SSLTrustManager:isServerTrusted()");

		for (int i = 0; i < aCerts.length; i++) {
			LOG.D("X509CertificateSever cert : " + aCerts[i].toString());
		}

		return true;
	}
}
