/*
 * Stand-in for DrmAgentNative's natives.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "com.daldavo.zalravan.drm.DrmAgentNative", isInAndroidSdk = false)
public class ShadowDrmAgentNative {
}
