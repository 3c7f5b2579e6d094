/*
 * Builds a Netty server SslContext from a certificate chain file and a private key file. Each
 * constructor only turns its arguments into the two File fields; nothing is read until
 * newInstance.
 */
package com.teldaren.core.eums.common.ssl;

import com.teldaren.core.eums.wrapper.ResourceUtils;

import io.netty.handler.ssl.SslContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.net.ssl.SSLException;

public class PermSslServerContextFactory {
	// ---------------------------
	// * Member variables
	// ---------------------------
	File certChainFile, keyFile;

	// ---------------------------
	// * Constructors
	// ---------------------------
	public PermSslServerContextFactory(URL certChain, URL key) {
		// Uses only the path part of the URL, so it works only for URLs that point at local files.
		certChainFile = new File(certChain.getFile());
		keyFile = new File(key.getFile());
	}

	public PermSslServerContextFactory(String certChain, String key) throws FileNotFoundException {
		// Resolves both locations through ResourceUtils and throws FileNotFoundException when one
		// cannot be resolved.
		certChainFile = ResourceUtils.getFile(certChain);
		keyFile = ResourceUtils.getFile(key);
	}

	public PermSslServerContextFactory(File certChainFile, File keyFile) {
		this.certChainFile = certChainFile;
		this.keyFile = keyFile;
	}

	// ---------------------------
	// * instance
	// ---------------------------
	public SslContext newInstance() throws SSLException {
		// Reads both files on each call and returns a new context each time; Netty expects a PEM
		// certificate chain and a PEM PKCS#8 key.
		return SslContext.newServerContext(certChainFile, keyFile);
	}

}
