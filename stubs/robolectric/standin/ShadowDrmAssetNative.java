/*
 * Stand-in for DrmAssetNative's natives.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "com.daldavo.zalravan.drm.DrmAssetNative", isInAndroidSdk = false)
public class ShadowDrmAssetNative {
}
