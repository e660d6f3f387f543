package com.jalbenex.danetki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: waiting for background work that posts to the main thread, and resetting the app's singletons. */
public final class Waits {
    private Waits() {}

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Robolectric keeps static fields between tests, while each test gets a new data directory. */
    public static void resetSingletons() throws Exception {
        clear(DatabaseHelper.class, "mInstance");
        clear(SharedPrefsManager.class, "mInstance");
    }

    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
