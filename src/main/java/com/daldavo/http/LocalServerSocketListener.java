/*
 * Runs an accept loop on its own thread and gives each accepted socket, together with the shared
 * asset manager, to a new daemon LocalServerSocketWorker. stopLocalServerSocketListener sets a
 * volatile flag and closes the server socket, which makes the blocked accept throw and ends the
 * loop.
 */
package com.daldavo.http;

import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.log.Logger;
import com.daldavo.zalravan.drm.DrmAssetManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class LocalServerSocketListener extends Thread {

	private static final Logger LOG = Logger.getInstance();
	private ServerSocket mServerSocket;
	private DrmAssetManager mAssetManager;
	/**
	 * Volatile so that the accept thread sees a stop requested from another thread.
	 */
	private volatile boolean isStop;

	/**
	 * Constructor of LocalServerSocketListener class.<br/>
	 * ServerSocket and DRMAssetManager  of LocalServerSocketListener class.<br/>
	 *
	 * @param serverSocket
	 * @param assetManager
	 */
	protected LocalServerSocketListener(ServerSocket serverSocket, DrmAssetManager assetManager) throws DaldavoInvalidParameterException {

		LOG.D("Enter LocalServerSocketListener().");

		if (serverSocket == null) {
			throw new DaldavoInvalidParameterException();

		}

		mServerSocket = serverSocket;
		mAssetManager = assetManager;
		isStop = false;

	}

	/**
	 * This Callback method is called after Thread is started.
	 */
	public void run() {

		Socket socket;

		while (true) {
			try {

				LOG.D("ServerSocket is waiting.");
				// Blocks until a client connects; closing the socket from
				// stopLocalServerSocketListener makes this throw, which ends the loop.
				socket = mServerSocket.accept();

			} catch (IOException e) {
				
				LOG.D(e.toString());
				break;
			}

			// Covers a connection accepted just as stop was requested; that socket is not given to
			// a worker.
			if(isStop) {
				LOG.D("Stop flag is true.");
				break;
			}
			
			try {
				LocalServerSocketWorker worker = new LocalServerSocketWorker(socket, mAssetManager);
				// Daemon workers do not keep the process alive after the listener ends.
				worker.setDaemon(true);
				worker.start();

			} catch (DaldavoInvalidParameterException e) {
				// A worker that fails to construct loses only that connection; the loop keeps
				// accepting.
				LOG.D(e.toString());

			} catch (ParseHttpHeaderFailedException e) {
				LOG.D(e.toString());

			} catch (GetInOutStreamFailedException e) {
				LOG.D(e.toString());
			}



		}
		try {
			mServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This Method stops Localserver to stop thread.
	 */
	protected void stopLocalServerSocketListener() {

		LOG.D("Enter stopLocalServerSocketListener().");
		isStop = true;
		try {
			mServerSocket.close();
		} catch (IOException e) {
			;
		}
	}
}
