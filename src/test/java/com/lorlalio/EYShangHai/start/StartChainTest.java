/*
 * Drives the app's start-up under Robolectric against a stub server that is started before each
 * test. The launcher activity is built, and Flow.next takes up each activity it hands on to: first
 * the splash pager, then the tabbed home. The first test runs the launcher twice and expects the
 * second run to go straight to home, so it depends on the first start being recorded. The second
 * test waits for the background update check to set a cached flag before launching, so home can
 * show the update dialog whose confirm button starts the download service.
 */
package com.lorlalio.EYShangHai.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.AppStartActivity;
import com.lorlalio.EYShangHai.activity.SplashActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.personal.APKDownloadService;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.personal.Flow;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher -> splash (first run only) -> home with its four tabs, the daily requests and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void setUp() {
        // The server has to be running before any activity is built, because the tests wait on
        // answers that only it supplies.
        AppTestSupport.startServer();
    }

    @Test
    public void firstStartShowsTheSplashOnceThenTheHome() throws Exception {
        Robolectric.buildActivity(AppStartActivity.class).setup();
        SplashActivity splash = Flow.next(SplashActivity.class);
        ViewPager intro = (ViewPager) splash.findViewById(R.id.splash_pager);
        // The intro has four pages, so index 3 is the last one, which a user reaches before
        // pressing enter.
        assertEquals(4, intro.getAdapter().getCount());
        intro.setCurrentItem(3);
        splash.findViewById(R.id.splash_enter).performClick();

        TabTopHomeActivity home = Flow.next(TabTopHomeActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The titles are checked in adapter order, so pages 0 to 3 must match this array position
        // by position.
        String[] titles = {"推荐", "侬好上海", "行程助手", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // the daily exchange rates, then the customer-service data
        AppTestSupport.waitUntil("exchange and customer service", () -> AppCache.getString("KEFU_DATA", "").contains("support"));
        // The wait above ends only once the customer-service data is cached, and the rates are
        // read after it, so this relies on the rates being stored no later than that data.
        assertTrue(AppCache.getString("JPY", "").contains("exchange"));

        // back once only warns, and again once its 2 seconds are over
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping 2300 ms lets the two-second window from the first press run out. The second
        // press then counts as a first press again: it shows one more warning and the activity
        // keeps running.
        Thread.sleep(2300);
        // The count is taken before the second press so the next assertion proves that exactly one
        // new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // the next start skips the splash
        Robolectric.buildActivity(AppStartActivity.class).setup();
        // Expecting home directly, with no splash between, checks that the first start above was
        // remembered.
        Flow.next(TabTopHomeActivity.class);
    }

    @Test
    public void theUpdateDialogDownloadsTheNewVersion() throws Exception {
        // AppApplication's daily check found version 1.1 on the server (the app is 1.0)
        AppTestSupport.waitUntil("update check", () -> AppCache.getBoolean("hase_new_version", false));
        // Storing SplashVersion before launch lets this test reach home without the splash, as the
        // next line expects.
        AppCache.putString("SplashVersion", "1");
        Robolectric.buildActivity(AppStartActivity.class).setup();
        Flow.next(TabTopHomeActivity.class);
        // The update dialog is found by its title text.
        Dialog update = Flow.dialogWith("版本更新");
        update.findViewById(R.id.btn_pos).performClick();

        // The confirm click is observed only through the service intent it started. The test then
        // builds the service from that intent itself and delivers one start command (flags 0,
        // start id 1).
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(APKDownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(APKDownloadService.class, intent).create().startCommand(0, 1);
        // The expected file name carries the server's version 1.1 and sits in the app's external
        // Download files directory.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), "EYShangHai-1.1.apk");
        AppTestSupport.waitUntil("download", () -> apk.length() > 0);
        // String.valueOf turns a missing toast text into "null" instead of throwing, so the wait
        // keeps polling until the completion toast appears.
        AppTestSupport.waitUntil("toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
    }
}
