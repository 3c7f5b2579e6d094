/*
 * Callback pair that DrmAgent's constructor requires to be non-null and passes to LocalServer.
 */
package com.daldavo.zalravan.drm;

public interface OnDrmAgentInitializationListener {
	public void OnError(String msg);
	public void OnInitialization();
}
