package com.teldaren.core.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.teldaren.core.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Logging helpers, and the crash text kept in CRASH_FILE of the app's files directory until the
 * next start hands it on.
 */
public class JavaUtils {

    private static final String TAG = "JavaUtils";
    private static final String CRASH_FILE = "crash.log";

    /**
     * Appends the throwable's stack trace to the crash file. Called from the uncaught exception
     * handler.
     */
    public static void writeExceptionMessage(Throwable e) {
        File file = new File(BaseApplication.getContext().getFilesDir(), CRASH_FILE);
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file, true));
            e.printStackTrace(writer);
            writer.close();
        } catch (IOException ex) {
            Log.e(TAG, "crash text not saved", ex);
        }
    }

    /**
     * Hands on the crash text saved by writeExceptionMessage, if any, then deletes it. There is no
     * log server, so it goes to logcat. Runs on ExecutorPool.NETWORK, so it returns at once.
     */
    public static void sendLogs() {
        ExecutorPool.NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(BaseApplication.getContext().getFilesDir(), CRASH_FILE);
                if (!file.exists()) {
                    return;
                }
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    Log.e(TAG, "crash at the previous run:\n" + text);
                } catch (IOException e) {
                    Log.e(TAG, "crash text not read", e);
                }
                file.delete();
            }
        });
    }

    /**
     * For exceptions that are expected and need no handling; logged only.
     */
    public static void eat(Exception e) {
        Log.w(TAG, "ignored", e);
    }

    /**
     * Shows msg as a short Toast. Safe from any thread: the Toast is posted to the main thread.
     */
    public static void showMessage(final String msg) {
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getContext();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void log(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
