package com.lh.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldaren.core.BaseApplication;
import com.zalravan.ysl.parents.BuildConfig;
import com.zalravan.ysl.parents.R;
import com.zalravan.ysl.parents.YooniemomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jni.struct.Enums;

/**
 * Base of every screen: holds the state the screens and the push receiver share, the date
 * formats, the popups and the share intents.
 */
public class BaseActivity extends JNIActivity {

    /**
     * Null until the first screen is created; the push receiver reads that as "no screen ran".
     */
    public static ProjectPref myPref;
    public static Gson mson = new Gson();

    public static boolean newVisit = false;
    public static boolean childChanged = false;
    public static int messageCount = 0;
    public static boolean isSeason1Customer = false;
    public static boolean isSeason2Customer = false;
    public static String seasonCode = Constants.SEASON1;

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the subclass inflates its layout, since fragments read it on attach.
        myPref = new ProjectPref(this);
        super.onCreate(savedInstanceState);
    }

    public static boolean isDevVersion() {
        return BuildConfig.DEBUG;
    }

    public static String getVersionName() {
        Context app = BaseApplication.getContext();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSeasonCode(String productCode) {
        return JNIgetBookSeasonCode(productCode);
    }

    public static int getBookNumber(String productCode) {
        return JNIgetBookNumber(productCode);
    }

    public static String getBookTitle(String productCode) {
        return JNIgetBookTitle(productCode);
    }

    /**
     * Text that is not a server date, such as an already formatted one, comes back unchanged.
     */
    private static String format(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            return new SimpleDateFormat(pattern, Locale.KOREA)
                    .format(new SimpleDateFormat(SERVER_FORMAT, Locale.KOREA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * "2016-03-01 10:20:30" gives "2016.03.01".
     */
    public static String simpleDate(String date) {
        return date == null ? null : format(date, "yyyy.MM.dd");
    }

    public static String simpleDateTime(String date) {
        return simpleDateTime(date, 1);
    }

    /**
     * type 0 gives the date alone, any other type the date and the time.
     */
    public static String simpleDateTime(String date, int type) {
        return format(date, type == 0 ? "yyyy.MM.dd" : "yyyy.MM.dd HH:mm");
    }

    public static String simpleTime(String date) {
        return format(date, "HH:mm");
    }

    public static boolean isForegroundActivity(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && cls.getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * layout 0 shows the message-only popup.
     */
    public void YooniemomDialogView(Context context, int layout, String msg, View.OnClickListener l) {
        YooniemomDialog dialog = layout == 0 ? new YooniemomDialog(context, l, msg)
                : new YooniemomDialog(context, l, msg, layout);
        dialog.show();
    }

    /**
     * OK reaches the listener; cancel only closes.
     */
    public void YooniemomConfirmDialogView(Context context, String msg, View.OnClickListener onOk) {
        new YooniemomDialog(context, onOk, msg).show();
    }

    /**
     * Both buttons reach the listener, which tells them apart by id.
     */
    public void YooniemomConfirm2DialogView(Context context, String msg, View.OnClickListener l) {
        new YooniemomDialog(context, l, msg, R.layout.view_custom_popup_confirm2).show();
    }

    /**
     * Shows the words and the links of the child's recordings to copy into a Facebook post.
     */
    public void YooniemomDialogViewFacebook(Context context, View.OnClickListener l, ArrayList<String> words,
                                            boolean isWordStudy, ArrayList<String> voiceFilePaths) {
        String text = (isWordStudy ? "단어" : "문장") + " : " + TextUtils.join(", ", words) + "\n";
        for (String path : voiceFilePaths) {
            text += bitlyUrl(path) + "\n";
        }
        final String message = text;
        final YooniemomDialog dialog = new YooniemomDialog(context, l, message, R.layout.view_custom_popup_word_facebook);
        dialog.setOnCreateCompleteListener(new YooniemomDialog.YooniemomDialogInterface() {
            @Override
            public void onCreateComplete() {
                ((TextView) dialog.findViewById(R.id.txtPopupMessage)).setText(message);
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    /**
     * No link shortener is reachable, so the link is shared as it is.
     */
    public String bitlyUrl(String longUrl) {
        return longUrl;
    }

    public void Base_StudySoundInfo(String productCode, String resourceCode) {
        Log.d(Constants.LogTag, "sound info " + productCode + " " + resourceCode);
    }

    /**
     * Sends the contents to the chosen app; Instagram and YouTube get the resource at the URL
     * contents, the others text. Without that app installed the system chooser is shown.
     */
    public void sharePortfolio(Enums.ShareApp app, Enums.ShareTypeName typeName, String contents) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, typeName.name());
        String pkg;
        switch (app) {
            case insta:
            case youtube:
                pkg = app == Enums.ShareApp.insta ? "com.instagram.android" : "com.google.android.youtube";
                intent.setType(app == Enums.ShareApp.insta ? "image/*" : "video/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contents));
                break;
            default:
                pkg = app == Enums.ShareApp.kakao ? "com.kakao.talk"
                        : app == Enums.ShareApp.kakaostroy ? "com.kakao.story"
                        : app == Enums.ShareApp.facebook ? "com.facebook.katana" : "com.twitter.android";
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, contents);
                break;
        }
        intent.setPackage(pkg);
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        startActivity(intent);
    }
}
