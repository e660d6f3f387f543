package com.jalbenex.danetki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.jalbenex.danetki.db.DanetkiRoomDb;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.DanetkiServer;

/** Test helpers: waiting for background work and animations, the server stand-in, and resetting the app's singletons. */
public final class Waits {
    private Waits() {}

    /** Runs the main looper, its clock moving on, until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Robolectric keeps static fields between tests, while each test gets a new data directory. */
    public static void resetSingletons() throws Exception {
        clear(DatabaseHelper.class, "mInstance");
        clear(SharedPrefsManager.class, "mInstance");
        clear(DanetkiRoomDb.class, "INSTANCE");
    }

    /** The server stand-in, serving this data file on the port of the app's server_url setting. */
    public static DanetkiServer startServer(Path data) throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        return new DanetkiServer(port, data).start();
    }

    static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
