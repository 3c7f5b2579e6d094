/*
 * Stand-in for PortfolioViewActivity's natives.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "com.zalravan.ysl.parents.PortfolioViewActivity", isInAndroidSdk = false)
public class ShadowPortfolioViewActivity extends ShadowJNIActivity {
}
