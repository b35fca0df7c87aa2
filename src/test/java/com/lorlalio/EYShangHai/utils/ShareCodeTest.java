/*
 * Checks the clipboard share-code flow under Robolectric. Each test copies text, builds a screen
 * with setup(), then inspects the latest dialog and the intent its confirm button starts. A goods
 * code opens ticket details straight away. A trip code goes through the test server, so its result
 * is polled for. Text whose marked part is not Base64 must show no dialog at all. The clip must be
 * set before the screen is built, because the check happens while that screen starts.
 */
package com.lorlalio.EYShangHai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.personal.AboutActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.activity.trip.TripSettingActivity;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A share code on the clipboard (Base64 between two "￥") is offered on any screen and opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class ShareCodeTest {

    /**
     * Sets the primary clip on the application's clipboard service, where the screen built
     * afterwards is expected to find it; the clip label is left empty and only the plain text
     * carries the code.
     */
    private static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void goodsShareCodeOpensTheTicket() {
        // NO_WRAP keeps the Base64 on one line with no trailing newline, so the code sits directly
        // between the two ￥ marks with nothing extra.
        String code = Base64.encodeToString("http://share/goods?goodsId=5".getBytes(), Base64.NO_WRAP);
        copy("快来看看这张门票￥" + code + "￥复制后打开App");
        // setup() runs create, start and resume, and the dialog must already exist once it
        // returns.
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("否跳转商品详情？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // btn_pos is the confirm button; its click records the started intent on the screen's
        // shadow, which is read next.
        dialog.findViewById(R.id.btn_pos).performClick();

        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The goodsId from the query of the encoded URL, 5 here, arrives as a long inside the
        // serialized ticket bean.
        assertEquals(5L, ((TicketRecordBean) started.getSerializableExtra("KEY_TICKET_RECORD_BEAN")).getGoodsId());
    }

    @Test
    public void tripShareCodeCopiesTheTripIntoItsSettings() {
        // Unlike the goods path, this one talks to the test server, which is why the started
        // activity is polled for below instead of read at once.
        AppTestSupport.startServer();
        // The copied trip must carry this user id; commit() writes synchronously, so the value is
        // stored before the screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", "231").commit();
        copy("一起去旅行￥" + Base64.encodeToString("http://share/trip?travelId=1".getBytes(), Base64.NO_WRAP) + "￥");
        Robolectric.buildActivity(AboutActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否要复制行程？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();

        // One-slot array so the lambda can keep the intent it polls for, since a local variable
        // cannot be assigned from inside a lambda.
        Intent[] started = new Intent[1];
        AppTestSupport.waitUntil("the copied trip's settings", () -> (started[0] = AppTestSupport.nextStartedActivity()) != null);
        assertEquals(TripSettingActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("isCopyTrip", false));
        assertEquals("231", ((TripBean) started[0].getSerializableExtra("tripBean")).getUserId());
    }

    @Test
    public void textThatIsNotBase64IsLeftAlone() {
        // Both ￥ marks are present but the text between them is not Base64, so nothing may be
        // offered and no dialog exists for this test.
        copy("价格￥1000元，另付运费￥20");
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
