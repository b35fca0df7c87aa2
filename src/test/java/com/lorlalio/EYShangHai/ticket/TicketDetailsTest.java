/*
 * Opens the ticket details page for a goods id and checks three things: what the page shows from
 * the stub server, the notice for a withdrawn ticket, and the customer-service dialog. setUp seeds
 * the cached contact list, so the dialog has entries without the home screen having run. open
 * wraps the goods id in the record bean the page reads from its intent. kefuList clicks the
 * service button and searches the newest dialog's view tree for its list. BookAndPayTest reuses
 * open to begin its booking flow.
 */
package com.lorlalio.EYShangHai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cb.bean.Kefu;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: a ticket's details, a withdrawn ticket, and the customer-service dialog with its call permission. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // the contacts as the home screen caches them: List<Kefu>.toString() of the kvContents answer
        Kefu answer = new Gson().fromJson("{\"code\":200,\"data\":[{\"varKey\":\"support_tel\",\"varValue\":\"021-5555-0100\"},"
                + "{\"varKey\":\"support_mail\",\"varValue\":\"service@example.com\"},{\"varKey\":\"other\",\"varValue\":\"x\"}]}", Kefu.class);
        // One of the three seeded entries has no support_ prefix in its key, and the first test
        // expects the dialog to drop it.
        AppCache.putString("KEFU_DATA", answer.getData().toString());
    }

    /**
     * The details load asynchronously after setup, so callers wait for the title before reading
     * any field.
     */
    static TicketDetailsActivity open(long goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailsActivity.class);
        intent.putExtra("KEY_TICKET_RECORD_BEAN", new TicketRecordBean(goodsId));
        return Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
    }

    /**
     * Relies on the service dialog being the latest dialog shown, so it must run after the details
     * page is set up.
     */
    static ListView kefuList(TicketDetailsActivity activity) {
        activity.findViewById(R.id.kefu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return findList(dialog.getWindow().getDecorView());
    }

    /**
     * Searches depth-first and returns the first ListView found, counting the view itself; it
     * returns null when the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView lv = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheGoodsAndMailOpensFromTheContacts() {
        final TicketDetailsActivity activity = open(1);
        AppTestSupport.waitUntil("goods details", () -> "上海迪士尼乐园一日票".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
        // the lowest SKU price stands when the record has none
        assertEquals("238", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        // introduction and description as plain text
        assertEquals("上海迪士尼乐园一日票", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("使用说明：凭订单确认页入场。", ((TextView) activity.findViewById(R.id.tv_details)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kefu).getVisibility());

        ListView lv = kefuList(activity);
        // the entry whose key is no support_ key is dropped
        assertEquals(2, lv.getAdapter().getCount());
        // The test does not rely on the dialog's order, so it finds the mail entry's position by
        // its title instead of assuming it.
        int mail = ((Kefu) lv.getAdapter().getItem(0)).getTitle().equals("客服邮箱") ? 0 : 1;
        lv.performItemClick(null, mail, mail);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // Clicking mail starts a SENDTO intent whose address comes from the seeded support_mail
        // entry.
        assertEquals("mailto:service@example.com", sent.getDataString());
    }

    @Test
    public void aWithdrawnTicketSaysSo() {
        // Goods 12 is the withdrawn item in the stub data. The wait needs a dialog carrying that
        // exact message, not just any dialog.
        open(12);
        AppTestSupport.waitUntil("the withdrawn notice", () -> ShadowDialog.getLatestDialog() != null
                && "商品已下架".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
    }

    @Test
    public void theCallWaitsForThePermission() {
        final TicketDetailsActivity activity = open(1);
        AppTestSupport.waitUntil("goods details", () -> ((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0);
        ListView lv = kefuList(activity);
        int tel = ((Kefu) lv.getAdapter().getItem(0)).getTitle().equals("客服电话") ? 0 : 1;
        lv.performItemClick(null, tel, tel);
        // not granted: asked for, nothing dialled
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.CALL_PHONE));
        // Robolectric records the permission request as a started activity with the
        // request-permissions action. The next read returns null, which shows that no call was
        // started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The permission is granted in the shadow application and the result is then delivered by
        // hand with request code 2. The page then places the call to the number from the seeded
        // support_tel entry.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-5555-0100", call.getDataString());
    }
}
