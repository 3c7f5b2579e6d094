/*
 * Stand-in for DrmAgentNative's natives in the DRM library (libNativeZalravanDrmAgent): the DRM
 * device needs no set-up or teardown here, as ShadowDrmAssetNative reads the content as it is.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.daldavo.zalravan.drm.DrmAgentNative", isInAndroidSdk = false)
public class ShadowDrmAgentNative {

    @Implementation
    protected int DrmInitialize() {
        return 0;
    }

    @Implementation
    protected void DrmTerminate() {
    }
}
