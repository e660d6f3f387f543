/*
 * The server lives only as long as start() and is stopped in finally, also when the run throws. A
 * screen is found in the manifest by full or simple name and built through Robolectric's activity
 * controller. The screenshot comes from drawing the decor view into a bitmap, which the native
 * graphics mode set on the class makes real pixels.
 */
package com.jalbenex.danetki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.DanetkiServer;

/**
 * The README's start command, with Robolectric as the host: starts the server stand-in, then the
 * activity named by -Dscreen (MainScreen unless told) as the launcher would, follows the screens it opens on its own while
 * finishing (a splash), prints the texts that the screen shows and saves a screenshot under
 * target/screenshots/, then takes the activity through the rest of its lifecycle and stops the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // For example, -Dscreen=HowToPlayScreen starts that activity.
        String screen = System.getProperty("screen", "MainScreen");
        DanetkiServer server = Waits.startServer(DanetkiServer.DATA);
        try {
            start(screen);
        } finally {
            server.stop();
        }
    }

    private void start(String screen) throws Exception {
        // An explicit component with ACTION_MAIN, as a launcher sends it; the name comes from
        // activityNamed, so a simple name is enough.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), activityNamed(screen));
        ActivityController<Activity> controller;
        while (true) {
            controller = Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent).setup();
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            // Stops at the first screen that stays open, or one that finishes without starting
            // another. A finishing screen that started one is destroyed, and its intent is built
            // next.
            if (!controller.get().isFinishing() || next == null) break;
            controller.destroy();
            intent = next;
        }
        for (int i = 0; i < 100; i++) {   // two seconds for the screen's own background loading
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        Activity activity = controller.get();
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size, and draw paints the whole tree into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        // The remaining lifecycle runs only after the picture, so the picture shows the resumed
        // screen.
        controller.pause().stop().destroy();
    }

    private static String activityNamed(String screen) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // A full name or a suffix after a dot matches, so "MainScreen" finds
            // com.jalbenex.danetki.MainScreen. When two entries share a simple name, the first in
            // manifest order wins.
            if (info.name.equals(screen) || info.name.endsWith("." + screen)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + screen + " in the manifest");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(String name) throws ClassNotFoundException {
        // Erasure leaves the cast unchecked, so a class that is not an Activity passes here.
        return (Class<Activity>) Class.forName(name);
    }

    private static void printTexts(View view) {
        // Skips a view that is not visible along with all its children. A TextView prints only
        // when its text is non-empty and part of it is on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
