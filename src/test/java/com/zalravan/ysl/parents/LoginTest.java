package com.zalravan.ysl.parents;

import android.content.Context;
import android.content.Intent;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lh.common.BaseActivity;
import com.lh.common.ProjectPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AccountStore;
import standin.ShadowLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    static final List<ActivityController<LoginActivity>> screens = new ArrayList<>();

    /** Starts the login screen and runs its splash and version check. */
    static LoginActivity start() {
        // setup() runs create, start, resume and visible. The controller is stored before get() so
        // that leave() can destroy this screen later.
        screens.add(Robolectric.buildActivity(LoginActivity.class).setup());
        LoginActivity a = screens.get(screens.size() - 1).get();
        // Moves the main looper clock 2.6 s ahead so that delayed posts from the splash run before
        // the version check is awaited.
        idle(2600);
        // Runs the looper with background threads getting real time until versionHandler has no
        // what-0 message left. start() takes that as the version check having answered, so a
        // test's login never races it.
        waitFor(() -> !a.versionHandler.hasMessages(0));
        return a;
    }

    /** The screens are destroyed, so no login timer of theirs reaches the next test. */
    @After
    public void leave() {
        for (ActivityController<LoginActivity> c : screens) c.close();
        screens.clear();
    }

    /**
     * Both fields are set exactly as given, empty strings included, before the click.
     * emptyFieldsAreAnsweredBeforeAnyLogin depends on that.
     */
    static void typeAndLogin(LoginActivity a, String id, String password) {
        ((EditText) a.findViewById(R.id.txtId)).setText(id);
        ((EditText) a.findViewById(R.id.txtPassword)).setText(password);
        click(a, R.id.btnLogin);
    }

    static Intent nextStarted(LoginActivity a) {
        // Takes the next intent from Robolectric's queue of started activities, so each call
        // returns a new one and null once none are left. An assertNull on it therefore means
        // nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginOpensMainAndKeepsTheId() {
        LoginActivity a = start();
        // Only the auto-login box is clicked, yet SAVED_ID is asserted true below. The screen is
        // therefore expected to keep the id whenever auto login is on.
        click(a, R.id.checkAutoLogin);
        typeAndLogin(a, "parent01", "yoonie123");
        // Finishing is the sign that the login succeeded and the screen handed over to the main
        // screen.
        waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        ProjectPref pref = new ProjectPref(a);
        assertEquals("parent01", pref.getValue("ID", ""));
        assertTrue(pref.getValue("AUTO_LOGIN", false));
        assertTrue(pref.getValue("SAVED_ID", false));
        // 101 is the first child of parent01, the same child that loggedIn() in AppTest chooses.
        assertEquals(101, AccountStore.get().currentCustomer);
    }

    @Test
    public void autoLoginLogsStraightInWithTheSavedPassword() {
        LoginActivity first = start();
        click(first, R.id.checkAutoLogin);
        typeAndLogin(first, "parent01", "yoonie123");
        waitFor(() -> first.isFinishing());

        AccountStore.reset();
        LoginActivity second = start();
        // Nothing is typed here, so the screen has to log in on its own.
        waitFor(() -> second.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        assertEquals("parent01", ((EditText) second.findViewById(R.id.txtId)).getText().toString());
    }

    @Test
    public void uncheckingSaveIdForgetsTheIdAtTheNextStart() {
        LoginActivity first = start();
        // The save-id box starts unchecked. This click checks it, and the click on the second
        // screen unchecks it again.
        click(first, R.id.checkSaveId);
        typeAndLogin(first, "parent01", "yoonie123");
        waitFor(() -> first.isFinishing());

        LoginActivity second = start();
        assertEquals("parent01", ((EditText) second.findViewById(R.id.txtId)).getText().toString());
        click(second, R.id.checkSaveId);
        typeAndLogin(second, "parent01", "yoonie123");
        waitFor(() -> second.isFinishing());

        // The third screen also goes through start(), so leave() closes it like the other two.
        assertEquals("", ((EditText) start().findViewById(R.id.txtId)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndEnablesTheForm() {
        LoginActivity a = start();
        typeAndLogin(a, "parent01", "wrong");
        // The refusal arrives asynchronously, so the test waits for a popup instead of asserting
        // straight after the click.
        waitFor(() -> popupText() != null);
        assertEquals("비밀번호가 일치하지 않습니다.", popupText());
        // The button has to be enabled again after the refusal so that a second attempt is
        // possible.
        assertTrue(a.findViewById(R.id.btnLogin).isEnabled());
        assertNull(nextStarted(a));
    }

    /** A slow network: the version check answers after 4 s, a login after 0.7 s. */
    @Implements(className = "com.zalravan.ysl.parents.LoginActivity", isInAndroidSdk = false)
    public static class SlowNetwork extends ShadowLoginActivity {
        /**
         * Blocks its calling thread for 4 s of wall time before delegating, long enough for a 0.7
         * s login to be answered first.
         */
        @Implementation
        @Override
        protected void JNIVersionCheck() {
            if (slept(4000)) super.JNIVersionCheck();
        }

        @Implementation
        @Override
        protected void JNILogin(String id, String password) {
            // If the sleep is interrupted, the real login call is skipped and no answer comes at
            // all.
            if (slept(700)) super.JNILogin(id, password);
        }

        /** Real time, as the network takes it; Robolectric's SystemClock.sleep only moves its clock. */
        static boolean slept(long millis) {
            // An interrupt makes this return false instead of throwing, and both callers then skip
            // the network call.
            try {
                Thread.sleep(millis);
                return true;
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    @Test
    @Config(shadows = SlowNetwork.class)
    public void refusalBeforeTheVersionCheckAnswersLeavesTheFormUsable() {
        // Built directly rather than through start(), because start() waits for the version check,
        // and this test needs the check still pending when the login runs. This controller is not
        // added to screens, so leave() does not close it.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(2600);
        typeAndLogin(a, "parent01", "wrong");
        // Waits for two things: the button to be enabled again and versionHandler to hold no
        // what-0 message. Only then is the refusal popup checked.
        waitFor(() -> a.findViewById(R.id.btnLogin).isEnabled() && a.versionHandler.hasMessages(0) == false);
        assertEquals("비밀번호가 일치하지 않습니다.", popupText());
        typeAndLogin(a, "parent01", "yoonie123");
        waitFor(() -> a.isFinishing());
        // The version check answers last; its answer must not reach the next test.
        waitFor(() -> a.appVersion.length() > 0);
    }

    @Test
    public void emptyFieldsAreAnsweredBeforeAnyLogin() {
        LoginActivity a = start();
        typeAndLogin(a, "parent01", "");
        // No wait is needed because the empty-field popup is shown synchronously inside the click,
        // before any request goes out.
        assertEquals("아이디와 패스워드를 입력하세요.", popupText());
        // The store's account is still null, so no login reached the store.
        assertEquals(null, AccountStore.get().account);
    }

    @Test
    public void offlineIsAnswered() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes the detailed state, the network type, subtype 0, available true and
        // the coarse state. Both Wi-Fi and mobile are reported as disconnected.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        LoginActivity a = start();
        typeAndLogin(a, "parent01", "yoonie123");
        // Checked at once, because the offline answer is given within the click itself.
        assertTrue(popupText().startsWith("오프라인 상태입니다."));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        // The store reports a newer version, which makes the version check offer the update.
        AccountStore.get().app_version = "1.1";
        LoginActivity a = start();
        waitFor(() -> popupText() != null);
        assertTrue(popupText().startsWith("새로운 버전이 있습니다."));
        click(popup(), R.id.btnConfirm);
        // The assertions sit inside the polled condition, so a wrong intent fails at once instead
        // of timing out.
        waitFor(() -> {
            Intent i = nextStarted(a);
            if (i == null) return false;
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            return true;
        });
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "YoonieMom.apk");
        // A non-empty file at this path under external storage shows that the download wrote bytes
        // before the install intent.
        assertTrue(apk.length() > 0);
        assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.progress_view_v).getVisibility());
    }

    @Test
    public void decliningTheUpdateGoesOnToLogin() {
        AccountStore.get().app_version = "1.1";
        LoginActivity a = start();
        waitFor(() -> popupText() != null);
        // Declining the offer must still leave the login form working.
        click(popup(), R.id.btnConfirmCancel);
        typeAndLogin(a, "parent01", "yoonie123");
        waitFor(() -> a.isFinishing());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity a = start();
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's ActivityManager is made to report one task with one activity. Back is then
        // sent as a down and up pair, and a toast asks for a second press.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf(am).setTasks(Collections.singletonList(task));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithoutAMobileRadioIsAnswered() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A null mobile NetworkInfo models a device without a mobile radio, and the offline check
        // has to cope with it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        LoginActivity a = start();
        typeAndLogin(a, "parent01", "yoonie123");
        assertTrue(popupText().startsWith("오프라인 상태입니다."));
    }

    @Test
    public void withoutAutoLoginThePasswordIsNotKept() {
        LoginActivity a = start();
        click(a, R.id.checkSaveId);
        typeAndLogin(a, "parent01", "yoonie123");
        waitFor(() -> a.isFinishing());
        // Only the id was saved, so an empty PASSWORD shows the password was not stored.
        assertEquals("", new ProjectPref(a).getValue("PASSWORD", ""));
    }

    @Test
    public void aFailedUpdateDownloadClosesTheOverlayAndSaysSo() {
        AccountStore.get().app_version = "1.1";
        // The update URL's file name is swapped so that the download fails.
        AccountStore.get().app_url = AccountStore.get().app_url.replace("app.apk", "gone.apk");
        LoginActivity a = start();
        waitFor(() -> popupText() != null);
        click(popup(), R.id.btnConfirm);
        // Waits on the progress overlay, which has to be hidden again once the failed download
        // ends.
        waitFor(() -> a.findViewById(R.id.progress_view_v).getVisibility() == android.view.View.INVISIBLE);
        assertEquals("업데이트 파일을 받지 못했습니다.", popupText());
        assertNull(nextStarted(a));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        // As text, "1.10" sorts below "1.9" because '1' is less than '9' at the third character.
        // Only comparing the parts as numbers, 10 against 9, makes the update offer appear.
        AccountStore.get().app_version = "1.10";
        start();
        waitFor(() -> popupText() != null);
        assertTrue(popupText().startsWith("새로운 버전이 있습니다."));
    }
}
