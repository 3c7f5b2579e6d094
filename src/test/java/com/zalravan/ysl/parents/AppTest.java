package com.zalravan.ysl.parents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lh.common.BaseActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountStore;

import static org.junit.Assert.assertTrue;

/** Common ground of the screen tests: a fresh stand-in store and fresh shared screen state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() {
        AccountStore.reset();
        BaseActivity.myPref = null;
        BaseActivity.newVisit = false;
        BaseActivity.childChanged = false;
        BaseActivity.messageCount = 0;
        BaseActivity.isSeason1Customer = false;
        BaseActivity.isSeason2Customer = false;
        BaseActivity.seasonCode = "1";
    }

    /** The library's state after parent01 logged in, with child 101 chosen. */
    static AccountStore loggedIn() {
        AccountStore store = AccountStore.get();
        store.account = store.accounts.get(0);
        store.currentCustomer = 101;
        store.isDev = false;
        return store;
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds; background
     * threads get time too.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of the popup shown last, or null. */
    static String popupText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(R.id.txtPopupMessage);
        return t == null ? "" : t.getText().toString();
    }

    static Dialog popup() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Every visible text under the view, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
