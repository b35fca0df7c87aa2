/*
 * Runs the app for a person at the console, with no assertions. The first intent comes from the
 * package's launcher entry, or from a class name and comma-separated extras given as system
 * properties. It then builds each activity and lets settle run the main looper until that activity
 * starts another, for at most five activities. The last one built is reported: collect walks its
 * visible views for texts, and its decor view is drawn into a bitmap saved as PNG.
 */
package com.lorlalio.EYShangHai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): does the host's part and no more. It starts the stand-in server,
 * launches the manifest's launcher activity (or -Dstart.activity=CLASS, with -Dstart.extras=k=v,k=v),
 * follows the activities it starts, prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        Intent intent;
        // An empty value, also the default when the property is unset, selects the launcher route.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            // Pairs are split at the first '=', so a value may hold '=' but not ','. For example
            // "id=7,q=a=b" gives id "7" and q "a=b". Pieces without '=' are skipped, including the
            // single empty piece from an unset property. Every extra is put as a String.
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                if (kv.contains("=")) {
                    intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                }
            }
        }
        Activity activity = null;
        // Stops after five activities, or sooner when settle reports none started. activity is
        // left as the last one built.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            System.out.println("start: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its first requests are sent before settle runs the looper.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            intent = settle(activity);
        }
        // A LinkedHashSet keeps texts in the order the tree walk meets them and prints a repeated
        // text once.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("  " + t);
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(…, 1) keeps createBitmap from getting a zero width or height when the decor
        // view was never laid out, since that throws.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("start.png", "target/start.png"));
        // Creates the folders of the output path, so the default target/ folder need not exist
        // beforehand.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // For PNG the quality argument is ignored, as the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    /** Lets time pass on the main looper, up to 6 s (network answers arrive there); returns the next activity started, if any. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // A wall-clock budget: six real seconds, however far the Robolectric clock is moved inside
        // it.
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 200 ms per round, so delayed posts such as timers
            // run. The real sleep below gives background network threads time to post their
            // answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are skipped. The loop keeps waiting until one names an
            // activity class.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not collected. Any TextView subclass counts, buttons included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
