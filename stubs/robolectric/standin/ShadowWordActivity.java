/*
 * Stand-in for WordActivity's natives.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "com.zalravan.ysl.parents.WordActivity", isInAndroidSdk = false)
public class ShadowWordActivity extends ShadowJNIActivity {
}
