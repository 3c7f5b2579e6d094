/*
 * Callbacks that report channel failures, either as a PException or as a raw Throwable.
 */
package com.teldaren.core.eums.client.handler.reponse;

import com.teldaren.core.eums.exception.PException;

public interface Listener{
	void onChannelError(PException e);

	void onChannelError(Throwable t);
}
