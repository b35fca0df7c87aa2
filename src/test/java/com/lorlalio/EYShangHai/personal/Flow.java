package com.lorlalio.EYShangHai.personal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.AppStartActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.personal.LoginActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.utils.ValidateUtil;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Follows the app as a user would: the activity it starts next, the dialog it shows. */
public final class Flow {
    private Flow() {
    }

    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Waits until the app starts an activity of this type, then creates and shows it from that Intent. */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /** The AlertDialog (view.AlertDialog) now showing with this title or message. */
    public static Dialog dialogWith(String text) {
        final Dialog[] found = new Dialog[1];
        AppTestSupport.waitUntil("dialog " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = (TextView) d.findViewById(R.id.txt_title);
                TextView m = (TextView) d.findViewById(R.id.txt_msg);
                if (d.isShowing() && t != null && (text.equals(t.getText().toString()) || text.equals(m.getText().toString()))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** From the launcher to the home screen (the splash, tested on its own, already seen), on tab "我的". */
    public static ActivityController<TabTopHomeActivity> home() {
        AppCache.putString("SplashVersion", "1");
        Robolectric.buildActivity(AppStartActivity.class).setup();
        ActivityController<TabTopHomeActivity> home = nextController(TabTopHomeActivity.class);
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(3);
        AppTestSupport.waitUntil("tab 我的", () -> home.get().findViewById(R.id.personal_user_name) != null);
        return home;
    }

    /** Home, tab 3, the name while logged out: the login gate, then the login screen. */
    public static LoginActivity loginScreen(ActivityController<TabTopHomeActivity> home) {
        click(home.get(), R.id.personal_user_name);
        click(dialogWith("您尚未登录，请先登录"), R.id.btn_pos);
        return next(LoginActivity.class);
    }

    /** Home on tab 3, logged in through the gate. */
    public static ActivityController<TabTopHomeActivity> loggedInHome(String account, String password) {
        ActivityController<TabTopHomeActivity> home = home();
        LoginActivity login = loginScreen(home);
        logIn(login, account, password);
        AppTestSupport.waitUntil("login", login::isFinishing);
        home.pause().resume();
        return home;
    }

    /** The Intent of the activity the app starts next, which belongs to another part (not created here). */
    public static Intent started(Class<?> type) {
        final Intent[] started = new Intent[1];
        AppTestSupport.waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Screens ignore a second tap within a second (BaseActivity.isDoubleClick). */
    public static void afterASecond() throws InterruptedException {
        Thread.sleep(1100);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.btnLogin);
    }

    /** A user of the stand-in server's own, so that a test's changes touch no other test. */
    public static String newUser(String tel, String password) throws Exception {
        String id = String.valueOf(Store.nextId("users", "user_id"));
        Store.insert("users", new JSONObject().put("user_id", id).put("login_name", tel).put("login_tel", tel)
                .put("login_mail", "").put("userflag", "1").put("nname", "游客" + id).put("usex", "1")
                .put("u_pic_url", "").put("pw", ValidateUtil.MD5(password)));
        return id;
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
    }
}
