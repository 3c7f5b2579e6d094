/*
 * Static factories that build a Netty client SslContext from a trusted certificate chain file. The
 * file is given either as a File or as a path string resolved by ResourceUtils.getFile, optionally
 * together with a TrustManagerFactory.
 */
package com.teldaren.core.eums.client.context;

import com.teldaren.core.eums.wrapper.ResourceUtils;

import io.netty.handler.ssl.SslContext;

import java.io.File;
import java.io.FileNotFoundException;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

public class PermSslClientContextFactory {

    public static SslContext newInstance(File trustCertChainFile) throws SSLException {
        return SslContext.newClientContext(trustCertChainFile);
    }
    public static SslContext newInstance(String trustCertChainFile) throws SSLException, FileNotFoundException {
        // Differs from the File overload only in resolving the string through
        // ResourceUtils.getFile first.
        return SslContext.newClientContext(ResourceUtils.getFile(trustCertChainFile));
    }
    public static SslContext newInstance(String trustCertChainFile, TrustManagerFactory trustMangerFactory) throws SSLException, FileNotFoundException {
        return SslContext.newClientContext(ResourceUtils.getFile(trustCertChainFile),
                trustMangerFactory);
    }
    public static SslContext newTrustInstance(File trustCertChainFile, TrustManagerFactory trustMangerFactory) throws SSLException {
        return SslContext.newClientContext(trustCertChainFile, trustMangerFactory);
    }
}
