package com.zalravan.ysl.parents;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.FileServer;
import standin.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README gives it: the stand-in servers come up, Robolectric creates the
 * application from the manifest with the permissions it asks for, the launcher activity is
 * started, and what it shows is printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Runs before Robolectric creates the application, so the servers are up when it starts. */
    @BeforeClass
    public static void servers() {
        FileServer.start();
        PushServer.start();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An install grants what the manifest asks for (the app targets SDK 22).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTest.idle(3000);
        // The services the start asked for (GCM registration) run as a device runs them.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class), service).handleIntent();
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + AppTest.texts(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
