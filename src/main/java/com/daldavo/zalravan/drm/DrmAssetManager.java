/*
 * Lookup from an asset identifier to its registered DrmAsset record.
 */
package com.daldavo.zalravan.drm;

public interface DrmAssetManager {
	public DrmAsset getDrmAsset(String drmAssetIdentifier);
}
