/*
 * Walks the profile screen (MyMsgActivity) through each of its editors against a local server
 * started before every test. setUp registers a fresh user, logs in as that user, taps the user
 * name on the home screen and keeps the profile's ActivityController. Each test then opens a
 * sub-screen or dialog, waits until the app cache or the user's stored row changes, and reads the
 * profile row back through shown. Consecutive taps on the profile are separated by
 * Flow.afterASecond. The assertions on user expect the object Store.find returned to carry the
 * app's writes.
 */
package com.lorlalio.EYShangHai.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.personal.user.BindIdActivity;
import com.lorlalio.EYShangHai.activity.personal.user.ChangePasswordActivity;
import com.lorlalio.EYShangHai.activity.personal.user.ClipPictureActivity;
import com.lorlalio.EYShangHai.activity.personal.user.MyMsgActivity;
import com.lorlalio.EYShangHai.activity.personal.user.NicknameActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.utils.ValidateUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** The profile (MyMsgActivity): each change is saved on the server and shown when the profile comes back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Static, so the count carries over between tests in one run and every setUp registers a new
     * number: the first is "1350000000" + 1 = "13500000001", the second "13500000002".
     */
    private static int users = 0;
    private ActivityController<MyMsgActivity> profile;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Pre-increment makes the first number end in 1. The result of Flow.newUser is the user_id
        // the stored row is looked up by.
        user = Store.find("users", "user_id", Flow.newUser("1350000000" + ++users, "pass123"));
        // Logs in with the new number and the same password, then taps the name on the home screen
        // to open the profile.
        Flow.click(Flow.loggedInHome(user.getString("login_tel"), "pass123").get(), R.id.personal_user_name);
        // Kept as a controller, not an activity, so shown can pause and resume it.
        profile = Flow.nextController(MyMsgActivity.class);
    }

    /**
     * Pauses and resumes the profile so it shows its values as it would on return, then reads that
     * item row's own R.id.value text, since each item row holds a child with that id.
     */
    private String shown(int item) {
        profile.pause().resume();
        return ((TextView) profile.get().findViewById(item).findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void nicknameGenderPasswordAndEmailAreSavedAndShown() throws Exception {
        Flow.click(profile.get(), R.id.nickname);
        NicknameActivity nickname = Flow.next(NicknameActivity.class);
        Flow.type(nickname, R.id.nickname, "阿明");
        Flow.click(nickname, R.id.layout_share_header_reback);
        // The back button submits the nickname. The page finishing is the sign the save came back,
        // after which both the profile row and the server field are checked.
        AppTestSupport.waitUntil("nickname saved", nickname::isFinishing);
        assertEquals("阿明", shown(R.id.nickname));
        assertEquals("阿明", user.getString("nname"));

        Flow.afterASecond();
        Flow.click(profile.get(), R.id.gender);
        // In the gender dialog, the button with id btn_takepic is the choice that the next lines
        // expect to store "2", which the profile shows as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takepic).performClick();
        AppTestSupport.waitUntil("gender saved", () -> "2".equals(AppCache.getString("usex", "")));
        assertEquals("2", user.optString("usex"));
        assertEquals("女", shown(R.id.gender));

        Flow.afterASecond();
        Flow.click(profile.get(), R.id.change_password);
        ChangePasswordActivity password = Flow.next(ChangePasswordActivity.class);
        Flow.type(password, R.id.oldpassword_value, "pass123");
        Flow.type(password, R.id.newpassword_value, "pass456");
        Flow.type(password, R.id.confirm_password_value, "pass456");
        Flow.click(password, R.id.layout_share_header_reback);
        // The stored password is compared as an MD5 digest, so the wait hashes the new plain text
        // with ValidateUtil.MD5 before comparing.
        AppTestSupport.waitUntil("password changed", () -> ValidateUtil.MD5("pass456").equals(user.optString("pw")));

        Flow.afterASecond();
        Flow.click(profile.get(), R.id.mailbox_id);
        BindIdActivity bind = Flow.next(BindIdActivity.class);
        Flow.type(bind, R.id.value, "ming@example.com");
        Flow.click(bind, R.id.get_code);
        // The toast confirms the code was sent. The code itself is read from the "sms" row
        // addressed to the e-mail and typed in before submitting.
        AppTestSupport.waitUntil("code sent", () -> bind.getString(R.string.forget_pw_email_get_vc_success).equals(Flow.toast()));
        Flow.type(bind, R.id.code_value, Store.find("sms", "to", "ming@example.com").getString("code"));
        Flow.click(bind, R.id.layout_share_header_reback);
        AppTestSupport.waitUntil("e-mail bound", () -> "ming@example.com".equals(AppCache.getString("login_mail", "")));
        assertEquals("ming@example.com", shown(R.id.mailbox_id));
    }

    @Test
    public void aPickedAvatarIsCroppedAndUploaded() throws Exception {
        // Writes a real 400x300 solid-colour PNG into the cache directory, so the picked URI
        // points at a readable file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Grants storage reading and reports external storage as mounted before the avatar tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flow.click(profile.get(), R.id.picview);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takepic).performClick();
        // Here the dialog's btn_takepic starts an ACTION_PICK for a result. The test answers it
        // with RESULT_OK and the file's URI, as a gallery would, which leads on to the crop page.
        Intent pick = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ClipPictureActivity clip = Flow.next(ClipPictureActivity.class);
        Flow.click(clip, R.id.clip_ok);
        // The crop page finishing marks the upload as done. The server row's new u_pic_url must
        // then match the cached one.
        AppTestSupport.waitUntil("avatar uploaded", clip::isFinishing);
        String url = user.getString("u_pic_url");
        assertEquals(url, AppCache.getString("u_pic_url", ""));
        // the new picture gets a path of its own, not the seeded user 1's picture
        assertNotEquals(Store.find("users", "user_id", "1").getString("u_pic_url"), url);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
    }
}
