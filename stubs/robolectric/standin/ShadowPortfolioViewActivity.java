/*
 * Stand-in for PortfolioViewActivity's natives in libcocos2dcpp: deleting a portfolio marks it in
 * the AccountStore's deleted list, which the list screens leave out; the answer comes from the
 * library's own thread through the screen's callbacks, which it polls for.
 */
package standin;

import com.zalravan.ysl.parents.PortfolioViewActivity;

import jni.struct.Portfolio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.zalravan.ysl.parents.PortfolioViewActivity", isInAndroidSdk = false)
public class ShadowPortfolioViewActivity extends ShadowJNIActivity {

    @RealObject private PortfolioViewActivity view;

    @Implementation
    protected void JNIDeletePortfolio(final Portfolio portfolio) {
        new Thread(new Runnable() {
            public void run() {
                AccountStore store = store();
                synchronized (store) {
                    Portfolio p = store.portfolio(portfolio.seq);
                    if (p == null || deleted(p)) {
                        view.callback_errmsg("이미 삭제된 마이 스토리입니다.");
                        return;
                    }
                    AccountStore.Deleted d = new AccountStore.Deleted();
                    d.customer_no = p.customer_no;
                    d.pf_seq = p.seq;
                    store.deleted.add(d);
                }
                view.callback(100);
            }
        }).start();
    }
}
