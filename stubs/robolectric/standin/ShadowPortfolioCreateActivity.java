/*
 * Stand-in for PortfolioCreateActivity's natives.
 */
package standin;

import org.robolectric.annotation.Implements;

@Implements(className = "com.zalravan.ysl.parents.PortfolioCreateActivity", isInAndroidSdk = false)
public class ShadowPortfolioCreateActivity extends ShadowJNIActivity {
}
