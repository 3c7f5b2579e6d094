/*
 * Android Application subclass that publishes its instance and a shared Handler through static
 * accessors; onCreate stores the instance, chains a crash hook, sends logs, broadcasts a
 * registration intent and obtains the PrivateNetwork instance on the NETWORK executor.
 */
package com.teldaren.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.teldaren.core.network.PrivateNetwork;
import com.teldaren.core.utils.ExecutorPool;
import com.teldaren.core.utils.JavaUtils;
import com.teldaren.core.utils.Utils;

public class BaseApplication extends Application {

    /**
     * Created when the class initialises, so the no-argument Handler binds to the Looper of the
     * thread doing that initialisation.
     */
    private static final Handler sHandler = new Handler();
    /**
     * Null until onCreate runs, so getApplication and getContext return null before then; volatile
     * so other threads see the assignment.
     */
    protected static volatile BaseApplication sApplication = null;
    public static final String PUSH_CONNECTED_ACTION = "com.teldaren.core.PUSH_CONNECTED";
    public static final String PUSH_RECEIVED_ACTION = "com.teldaren.core.PUSH_RECEIVED";

    public static BaseApplication getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything called later in onCreate can already use getContext.
        sApplication = this;
        // Captured before the replacement so the new hook can pass the crash on after recording
        // it; with no previous handler the process exits with status 2.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                JavaUtils.writeExceptionMessage(e);
                if (oldHandler != null) {
                    oldHandler.uncaughtException(t, e);
                } else {
                    System.exit(2);
                }
            }
        });
        JavaUtils.sendLogs();

        Intent intent = new Intent("com.teldaren.core.gcm.REGISTER");
        sendBroadcast(intent);

        ExecutorPool.NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                PrivateNetwork.getInstance();
            }
        });
    }

    public String getMyPhoneNumber() {
        return Utils.getLocalNumber();
    }
}
