/*
 * Returns a fixed version string, which DrmAgent logs when it is constructed.
 */
package com.daldavo.zalravan.drm;

public class Version {
	private final static String DRM_AGENT_VERSION = "v1.0.1_20160126";

	public static String info() {
		return DRM_AGENT_VERSION;
	}
}
