/*
 * Walks the account flows through the UI: logging in from the home screen's login gate,
 * remembering the account, logging out from the profile, registering with an SMS code, and
 * resetting a password. Flow helpers click views, fill fields and pick up each activity the app
 * starts next. Users and sent codes are read from or written to the server's Store. Outcomes are
 * read from toasts, from whether a screen is finishing, and from the name on the home tab after
 * pausing and resuming it.
 */
package com.lorlalio.EYShangHai.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.personal.ForgetPWActivity;
import com.lorlalio.EYShangHai.activity.personal.HowToWebActivity;
import com.lorlalio.EYShangHai.activity.personal.LoginActivity;
import com.lorlalio.EYShangHai.activity.personal.RegisterActivity;
import com.lorlalio.EYShangHai.activity.personal.user.MyMsgActivity;
import com.lorlalio.EYShangHai.application.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Log in from the gate, register by phone, reset a forgotten password: from the "我的" tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Every test builds screens that call the server, so it is started first.
        AppTestSupport.startServer();
    }

    /**
     * Returns the code in the SMS record stored for this number, or "" if that record has no code
     * field.
     */
    private static String codeSentTo(String to) {
        return Store.find("sms", "to", to).optString("code");
    }

    @Test
    public void logInShowsTheNameRemembersTheAccountAndLogOutClearsIt() throws Exception {
        // A dedicated user keeps this test's login and remembered account apart from other tests.
        Flow.newUser("13600000001", "secret1");
        ActivityController<TabTopHomeActivity> home = Flow.home();
        TextView name = (TextView) home.get().findViewById(R.id.personal_user_name);
        assertEquals("未登录", name.getText().toString());
        LoginActivity login = Flow.loginScreen(home);

        // A wrong password only produces the login_password_error toast. The same login screen is
        // then used again.
        Flow.logIn(login, "13600000001", "wrong1");
        AppTestSupport.waitUntil("refusal", () -> login.getString(R.string.login_password_error).equals(Flow.toast()));
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // The box is checked before the successful login, which is what puts the account into the
        // remembered list used below.
        Flow.logIn(login, "13600000001", "secret1");
        AppTestSupport.waitUntil("login", login::isFinishing);
        // Pausing and resuming makes the home screen read the login state again. The name then
        // starts with 游客, the prefix newUser gives every nickname.
        home.pause().resume();
        assertTrue(name.getText().toString().startsWith("游客"));

        // the remembered account offers itself on the next login screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.click(again, R.id.ib_rem_pwd);
        // The remembered-account button opens a dialog listing saved accounts. Picking row 0 fills
        // in both the account and the password.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        assertEquals("13600000001", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.password)).getText().toString());

        // log out from the profile
        Flow.click(home.get(), R.id.personal_user_name);
        MyMsgActivity profile = Flow.next(MyMsgActivity.class);
        Flow.click(profile, R.id.exit);
        // The session is cleared only once the exit confirmation is accepted.
        Flow.click(Flow.dialogWith("是否确认退出"), R.id.btn_pos);
        home.pause().resume();
        assertEquals("未登录", name.getText().toString());
        // Logging out removes user_id, so the default "" is returned.
        assertEquals("", AppCache.getString("user_id", ""));
    }

    @Test
    public void registerByPhoneWithTheCodeThenLogIn() throws Exception {
        LoginActivity login = Flow.loginScreen(Flow.home());
        Flow.click(login, R.id.tv_loginactivity_regest);
        RegisterActivity register = Flow.next(RegisterActivity.class);
        Flow.click(register, R.id.checkBoxtext);
        // The agreement screen gets its page URL in the upload extra. That page is fetched
        // directly and must contain 用户协议.
        String agreement = Flow.next(HowToWebActivity.class).getIntent().getStringExtra("upload");
        assertTrue(AppTestSupport.page(agreement).contains("用户协议"));

        Flow.type(register, R.id.account, "13900000001");
        Flow.click(register, R.id.btnValidate);
        // Waiting for the success toast makes sure the SMS record exists before its code is read
        // below.
        AppTestSupport.waitUntil("code sent", () -> register.getString(R.string.forget_pw_phone_get_vc_success).equals(Flow.toast()));
        Flow.type(register, R.id.nickname, "新游客");
        Flow.type(register, R.id.password, "abc123");
        Flow.type(register, R.id.confirmPassword, "abc123");
        Flow.click(register, R.id.btnRegist);
        // An empty code is refused right after the click with forget_pw_vc_null, so no wait is
        // needed.
        assertEquals(register.getString(R.string.forget_pw_vc_null), Flow.toast());
        String code = codeSentTo("13900000001");
        // Picks a code sure to be wrong: 111111 when the real code is 000000, otherwise 000000.
        Flow.type(register, R.id.validateCode, code.equals("000000") ? "111111" : "000000");
        Flow.click(register, R.id.btnRegist);
        // A wrong code is refused with forget_pw_email_find_pw_error, also read right after the
        // click.
        assertEquals(register.getString(R.string.forget_pw_email_find_pw_error), Flow.toast());
        Flow.type(register, R.id.validateCode, code);
        Flow.click(register, R.id.btnRegist);
        AppTestSupport.waitUntil("registered", register::isFinishing);
        assertEquals(register.getString(R.string.reg_success), Flow.toast());

        // The first login screen is still open, so it takes the new account. The nickname given at
        // registration then appears in AppCache.
        Flow.logIn(login, "13900000001", "abc123");
        AppTestSupport.waitUntil("login", login::isFinishing);
        assertEquals("新游客", AppCache.getString("nname", ""));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Flow.newUser("13700000002", "old123");
        LoginActivity login = Flow.loginScreen(Flow.home());
        Flow.click(login, R.id.tv_loginactivity_forget);
        ForgetPWActivity forget = Flow.next(ForgetPWActivity.class);
        Flow.type(forget, R.id.account, "13700000002");
        Flow.click(forget, R.id.btnValidate);
        AppTestSupport.waitUntil("code sent", () -> forget.getString(R.string.forget_pw_phone_get_vc_success).equals(Flow.toast()));
        // The code is taken from the server's record for this number, which the toast wait
        // guarantees exists.
        Flow.type(forget, R.id.validateCode, codeSentTo("13700000002"));
        Flow.type(forget, R.id.password, "new456");
        Flow.type(forget, R.id.confirmPassword, "new456");
        Flow.click(forget, R.id.btnForget);
        AppTestSupport.waitUntil("reset", () -> forget.getString(R.string.reset_pw_success).equals(Flow.toast()));

        // After the reset, the same login screen refuses the old password and accepts the new one.
        Flow.logIn(login, "13700000002", "old123");
        AppTestSupport.waitUntil("old password refused", () -> login.getString(R.string.login_password_error).equals(Flow.toast()));
        Flow.logIn(login, "13700000002", "new456");
        AppTestSupport.waitUntil("login", login::isFinishing);
    }
}
