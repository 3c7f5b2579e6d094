/*
 * Stand-in for LoginActivity's natives in libcocos2dcpp: version check and login against the
 * AccountStore, reporting back through the activity's callbacks as the library does.
 */
package standin;

import com.zalravan.ysl.parents.LoginActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Checks the version and logs in against the AccountStore, reporting progress and errors through
 * LoginActivity's callbacks; a successful login sets the store's account and, if needed, its
 * current child.
 */
@Implements(className = "com.zalravan.ysl.parents.LoginActivity", isInAndroidSdk = false)
public class ShadowLoginActivity extends ShadowJNIActivity {

    @RealObject private LoginActivity login;

    @Implementation
    protected void JNISendVersionInfo(boolean dev, String version) {
        AccountStore.get().isDev = dev;
    }

    @Implementation
    protected void JNIVersionCheck() {
        AccountStore store = AccountStore.get();
        if (store.isDev == null || store.app_version == null) {
            login.version_check_error_callback("서비스 오류:1 버전 정보를 받을 수 없습니다.");
        } else {
            login.version_check_callback(store.app_version, store.app_url);
        }
    }

    /** A release build sends the password base64-encoded, a development build as typed. */
    @Implementation
    protected void JNILogin(String id, String password) {
        AccountStore store = AccountStore.get();
        LoginActivity.callback(10);
        AccountStore.Account account = store.account(id);
        if (account == null) {
            LoginActivity.callback_errmsg("등록되지 않은 아이디입니다.");
            return;
        }
        String expected = Boolean.TRUE.equals(store.isDev) ? account.password
                : Base64.getEncoder().encodeToString(account.password.getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(password)) {
            LoginActivity.callback_errmsg("비밀번호가 일치하지 않습니다.");
            return;
        }
        LoginActivity.callback(50);
        store.account = account;
        if (!account.customers.contains(store.currentCustomer)) {
            store.currentCustomer = account.customers.get(0);
        }
        LoginActivity.callback(100);
    }
}
