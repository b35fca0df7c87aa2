package com.lorlalio.EYShangHai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lorlalio.EYShangHai.db.DatabaseHelper;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderBase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What every job test needs: the stand-in server, and the main looper run until an answer came. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Robolectric gives each test a new application and data folder but keeps static fields: the
     * process-wide singletons that hold the last test's application, its database or a value cached
     * from its settings are dropped, so that they are made again as in a new process. Called by
     * FreshProcess before each test's application is made.
     */
    public static void freshProcess() {
        DatabaseHelper db = (DatabaseHelper) clearStatic(DatabaseHelper.class, "instance");
        if (db != null) {
            db.close();
        }
        clearStatic(net.datacom.zenrin.nw.android2.app.Global.class, "sInstance");
        clearStatic(com.lorlalio.EYShangHai.utils.Store.class, "belongArea");
        // a request whose answer was still on its way when the last test ended never came back (the
        // looper was reset), so its code would stay "in flight" and the same request be ignored; the
        // queue's cache lies in the last test's data folder
        try {
            Field inFlight = HttpLoaderBase.class.getDeclaredField("mInFlightRequests");
            inFlight.setAccessible(true);
            Map<?, ?> requests = (Map<?, ?>) inFlight.get(null);
            for (Object request : requests.values()) {
                ((Request<?>) request).cancel();
            }
            requests.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RequestQueue queue = (RequestQueue) clearStatic(HttpLoaderBase.class, "requestQueue");
        if (queue != null) {
            queue.stop();
        }
    }

    private static Object clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            field.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, shows and lays out the activity from the Intent, then runs the main looper until idle. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        waitUntil("idle", () -> true);
        return activity;
    }

    /** The next activity the app started, past Robolectric's permission requests (they name no component); null when none. */
    public static Intent nextStartedActivity() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The page a WebView of the app loads from url, through the same proxy setting; it must answer 200. */
    public static String page(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A finger lands on row, pulls the list down 100dp and lets go. */
    public static void pullDown(View list, View row) {
        float x = row.getLeft() + 10, y = row.getTop() + 10, pull = 100 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + pull * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + pull, 0));
    }

    /**
     * Runs the main looper (Volley delivers there) until the condition holds, at most 60 s (CI machines
     * are slow and busy). A condition that throws while the answer is still on its way (a view or
     * dialog not there yet) has not held: it is asked again, and its last failure is told on time-out.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                last = notYet;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }
}
