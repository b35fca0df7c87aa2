package com.lorlalio.EYShangHai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorlalio.EYShangHai.db.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What every job test needs: the stand-in server, and the main looper run until an answer came. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server once, and starts each test as a new process of the app would (see freshProcess). */
    public static void startServer() {
        StubServer.ensureStarted();
        freshProcess();
    }

    /**
     * Robolectric gives each test a new application and data folder but keeps static fields: the
     * process-wide singletons that hold the last test's application, its database or a value cached
     * from its settings are dropped, so that they are made again as in a new process.
     */
    public static void freshProcess() {
        DatabaseHelper db = (DatabaseHelper) clearStatic(DatabaseHelper.class, "instance");
        if (db != null) {
            db.close();
        }
        clearStatic(net.datacom.zenrin.nw.android2.app.Global.class, "sInstance");
        clearStatic(com.lorlalio.EYShangHai.utils.Store.class, "belongArea");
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

    /** The next activity the app started, past Robolectric's permission requests (they name no component); null when none. */
    public static Intent nextStartedActivity() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, at most 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }
}
