package com.daldavo.http;

import com.daldavo.log.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * {@code SSLHostnameVerifier} class is used for the SSL client and server. When
 * communicating over HTTPS, at least the following must be checked. - CN field
 * in subject name of certificate and Host string in HTTP client request URL
 * (RFC 2818) - certificate chain trust - certificate expiration
 *
 */
public class SSLHostnameVerifier implements HostnameVerifier {
	private static final Logger LOG = Logger.getInstance();

	// ----------------------------------------------------------------------
	// HostnameVerifier functions
	// ----------------------------------------------------------------------
	/**
	 * verify SSL x509 and Hostnames.
	 *
	 * @param aHostname hostname.
	 * @param aSslSession session.
	 * @return true if the hostname matches the peer certificate, otherwise
	 * false.
	 */
	@Override
	public boolean verify(String aHostname, SSLSession aSslSession) {
		// Logs the requested host next to the session's peer host before checking.
		LOG.D("Warning: URL Host: " + aHostname + " vs. "
				+ aSslSession.getPeerHost());

		// The result is exactly the platform default verifier's; this class adds only the log
		// line.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(
				aHostname, aSslSession);
	}
}
