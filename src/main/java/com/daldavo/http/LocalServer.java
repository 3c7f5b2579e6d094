/*
 * Starts a server bound to the loopback address, in plain or SSL mode, and hands its socket to a
 * LocalServerSocketListener that accepts connections for the given DrmAssetManager. Each
 * constructor checks permissions and the required arguments synchronously, then continues on a new
 * thread: validating SSL inputs, creating the ServerSocket on an OS-chosen port, starting the
 * listener and finally calling OnInitialization. Failures on that thread are reported through
 * listener.OnError instead of being thrown. The two constructors differ only in whether the key
 * store comes as a file path or as an open stream. getLocalAddress and getLocalPort read the
 * socket created there, and stopLocalServer ends the listener.
 */
package com.daldavo.http;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.daldavo.etc.PermissionChecker;
import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.exception.DaldavoPermissionDenialException;
import com.daldavo.log.Logger;
import com.daldavo.zalravan.drm.DrmAssetManager;
import com.daldavo.zalravan.drm.OnDrmAgentInitializationListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * This program operates with the function of LocalServer.
 *
 */
public class LocalServer extends Service {

    /**
     * Port 0 asks the OS for any free port; getLocalPort reports the one actually chosen.
     */
    private static final int PORT_ANY = 0;
    private static final Logger LOG = Logger.getInstance();
    private Context mContext;
    /**
     * Null until the setup thread finishes and again after stopLocalServer, which uses it as its
     * initialized check.
     */
    private LocalServerSocketListener mLocalServerSocketListener = null;
    /**
     * Written by the setup thread; remains null until socket creation succeeds.
     */
    private ServerSocket mServerSocket;

    /**
     * Constructor of LocalServer class
     *
     * @param context
     * @param assetManager
     * @param listener
     * @param sslFlag
     * @param keyStorePath
     * @param userId
     * @param userPassword
     * @throws DaldavoPermissionDenialException
     */
    public LocalServer(Context context, DrmAssetManager assetManager, OnDrmAgentInitializationListener listener, boolean sslFlag, String keyStorePath, String userId, String userPassword) throws DaldavoInvalidParameterException, DaldavoPermissionDenialException {

        // Throws before any thread starts when either INTERNET or WRITE_EXTERNAL_STORAGE is not
        // granted.
        if (!PermissionChecker.check(context, Manifest.permission.INTERNET)
                || !PermissionChecker.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            throw new DaldavoPermissionDenialException();
        }

        // Only these three are required in every mode; SSL arguments are checked later on the
        // setup thread and reported through OnError.
        if (context == null || assetManager == null || listener == null) {
            throw new DaldavoInvalidParameterException();
        }

        // Setup runs off the calling thread, so the constructor returns before the socket exists;
        // callers must wait for OnInitialization or OnError.
        Thread thread = new Thread() {
            public void run() {

                LOG.D("Enter LocalServer()");

                mContext = context;
                InputStream keyStoreInputStream = null;

                // In SSL mode the path, user id and password must all be non-null; the first null
                // found is reported and setup stops.
                if (sslFlag == true) {
                    if (keyStorePath == null) {
                        listener.OnError("keyStorePath is null.");
                        return;
                    }

                    if (userId == null) {
                        listener.OnError("userId is null.");
                        return;
                    }

                    if (userPassword == null) {
                        listener.OnError("userPassword is null.");
                        return;
                    }

                    // Get keyStore Inputstream
                    try {
                        // The stream opened here belongs to this thread and is closed in the
                        // finally block after socket creation, whether that succeeds or fails.
                        keyStoreInputStream = KeystoreManager.getKeyStoreInputStream(keyStorePath);
                    } catch (IOException e) {

                        listener.OnError(e.toString());
                        return;
                    }

                }

                // Backlog 0 lets ServerSocket use its default queue length; in SSL mode the
                // stream, the BKS key store type and both credentials go to
                // HttpsServerSocketFactory.
                try {
                    if (sslFlag == false) {
                        mServerSocket = new ServerSocket(PORT_ANY, 0, InetAddress.getByName("localhost"));

                    } else {
                        // create https-only server socket
                        mServerSocket = HttpsServerSocketFactory.createServerSocket(
                                PORT_ANY,
                                0,
                                InetAddress.getByName("localhost"),
                                keyStoreInputStream,
                                "BKS",
                                userId,
                                userPassword);
                    }

                } catch (UnrecoverableKeyException e) {

                    // Each failure is reported with the exception text and ends setup; the finally
                    // block still runs and closes the key store stream.
                    listener.OnError(e.toString());
                    return;

                } catch (KeyManagementException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (KeyStoreException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (NoSuchAlgorithmException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (CertificateException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (UnknownHostException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (IOException e) {
                    listener.OnError(e.toString());
                    return;
                } finally {
                    try {
                        // Null in plain mode, where no stream was opened.
                        if (keyStoreInputStream != null) {
                            keyStoreInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // LocalServerSocketListener rejects a null socket, and that rejection is
                    // reported like the errors above.
                    mLocalServerSocketListener = new LocalServerSocketListener(mServerSocket, assetManager);
                } catch (DaldavoInvalidParameterException e) {
                    listener.OnError(e.toString());
                    return;
                }

                // The listener starts before OnInitialization, so the caller is told of success
                // only once connections are being accepted.
                mLocalServerSocketListener.start();
                listener.OnInitialization();

                // This thread has no Runnable target, so Thread.run returns here without doing
                // anything.
                super.run();
            }
        };
        thread.start();
    }

    /**
     * Constructor of LocalServer class
     *
     * @param context
     * @param assetManager
     * @param listener
     * @param sslFlag
     * @param keyStoreInputStream
     * @param userId
     * @param userPassword
     * @throws DaldavoPermissionDenialException
     */
    public LocalServer(Context context, DrmAssetManager assetManager, OnDrmAgentInitializationListener listener, boolean sslFlag, InputStream keyStoreInputStream, String userId, String userPassword) throws DaldavoInvalidParameterException, DaldavoPermissionDenialException {

        // Same synchronous permission and argument checks as the path-based constructor; nothing
        // is thrown for SSL arguments.
        if (!PermissionChecker.check(context, Manifest.permission.INTERNET)
                || !PermissionChecker.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            throw new DaldavoPermissionDenialException();
        }

        LOG.D("Enter LocalServer()");

        if (context == null || assetManager == null || listener == null) {
            throw new DaldavoInvalidParameterException();
        }

        // Same setup sequence as the path-based constructor, except that the key store stream
        // comes from the caller.
        Thread thread = new Thread() {
            public void run() {

                mContext = context;

                if (sslFlag == true) {
                    // A null stream is reported with the same message text used for a null path.
                    if (keyStoreInputStream == null) {
                        listener.OnError("keyStorePath is null.");
                        return;
                    }

                    if (userId == null) {
                        listener.OnError("userId is null.");
                        return;
                    }

                    if (userPassword == null) {
                        listener.OnError("userPassword is null.");
                        return;
                    }

                }

                try {
                    if (sslFlag == false) {
                        mServerSocket = new ServerSocket(PORT_ANY, 0, InetAddress.getByName("localhost"));

                    } else {
                        // create https-only server socket
                        mServerSocket = HttpsServerSocketFactory.createServerSocket(
                                PORT_ANY,
                                0,
                                InetAddress.getByName("localhost"),
                                keyStoreInputStream,
                                "BKS",
                                userId,
                                userPassword);
                    }

                } catch (UnrecoverableKeyException e) {

                    listener.OnError(e.toString());
                    return;

                } catch (KeyManagementException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (KeyStoreException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (NoSuchAlgorithmException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (CertificateException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (UnknownHostException e) {
                    listener.OnError(e.toString());
                    return;
                } catch (IOException e) {
                    listener.OnError(e.toString());
                    return;
                } finally {
                    try {
                        // Only the SSL path consumes the key store stream
                        if (sslFlag) {
                            // In SSL mode the caller's stream is closed even when socket creation
                            // fails, so the caller cannot reuse it afterwards.
                            keyStoreInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    mLocalServerSocketListener = new LocalServerSocketListener(mServerSocket, assetManager);
                } catch (DaldavoInvalidParameterException e) {
                    listener.OnError(e.toString());
                    return;
                }

                mLocalServerSocketListener.start();
                listener.OnInitialization();

                super.run();
            }
        };
        thread.start();
    }

    /**
     * This function gets local Ip Address
     */
    public InetAddress getLocalAddress() {

        // Valid only after OnInitialization; until then mServerSocket is null. Returns the
        // loopback address the socket is bound to.
        return mServerSocket.getInetAddress();
    }

    /**
     * This function gets Local Port
     */
    public int getLocalPort() {

        // Returns the port the OS assigned through PORT_ANY, never 0 once bound; like
        // getLocalAddress it needs setup to have finished.
        return mServerSocket.getLocalPort();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service accepts no bindings.
        return null;
    }

    /**
     * This function stops server
     */
    public void stopLocalServer() throws NotInitializedException {
        // Throws when setup never finished or the server was already stopped; clearing the field
        // below makes a second call throw too.
        if (mLocalServerSocketListener == null) {
            throw new NotInitializedException();
        }
        mLocalServerSocketListener.stopLocalServerSocketListener();
        mLocalServerSocketListener = null;

    }

}
