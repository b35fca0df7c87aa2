/*
 * Exercises the my-orders list and the single-order page against the stub server, logged in as
 * user 1. Order states the app cannot reach by itself are written straight into the stub server's
 * store before the app reads them. The app's answer is then checked on screen and through the
 * order API with BookAndPayTest.get. openOrder builds the order page for one sequence number and
 * waits until it has loaded. rows and seqs look only at OrderEntity items, so other adapter items
 * such as headers are skipped.
 */
package com.lorlalio.EYShangHai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cb.activity.DocumentsList;
import com.cb.activity.MyOrderActivity;
import com.cb.activity.OrderInfo;
import com.cb.activity.ReadPDFActivity;
import com.cb.bean.OrderEntity;
import com.cb.fragment.AllOrdersFragment;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: my orders (paged, refreshed after an order changed), an order (pay later unpaid, refund, certificates). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
    }

    /**
     * The wait accepts either a visible action button or more than three list rows, so it also
     * ends for order pages that show no button.
     */
    static OrderInfo openOrder(int seq) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfo.class).putExtra(OrderInfo.ORDER_INFO_ID, seq);
        final OrderInfo info = Robolectric.buildActivity(OrderInfo.class, intent).setup().get();
        AppTestSupport.waitUntil("the order", () -> info.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE
                || ((ListView) info.findViewById(R.id.xListView)).getAdapter().getCount() > 3);
        return info;
    }

    /**
     * Putting the sequence numbers in a set lets callers compare its size with rows: if they
     * differ, an order is listed twice.
     */
    private static Set<Integer> seqs(ListAdapter adapter) {
        Set<Integer> out = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof OrderEntity) {
                out.add(((OrderEntity) adapter.getItem(i)).getOrderSeq());
            }
        }
        return out;
    }

    /**
     * Counting only OrderEntity items means header or footer items never count toward the ten
     * orders of a page.
     */
    private static int rows(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof OrderEntity ? 1 : 0;
        }
        return n;
    }

    @Test
    public void ordersArePagedAndReloadedWithoutRepeatsAfterARefund() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Fragment all = orders.getSupportFragmentManager().getFragments().get(0);
        final ListView lv = (ListView) all.getView().findViewById(R.id.xListView);
        // The first page holds ten orders; the reload check at the end compares against this same
        // count.
        AppTestSupport.waitUntil("the first page", () -> rows(lv.getAdapter()) == 10);

        ((AllOrdersFragment) all).onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitUntil("the second page", () -> rows(lv.getAdapter()) > 10);
        int total = rows(lv.getAdapter());
        // Equal sizes mean that appending the second page repeated no order.
        assertEquals(total, seqs(lv.getAdapter()).size());

        // an order paid (set by the test alone: nothing in the app or the server pays): cancel it, which applies for a refund
        stubserver.Store.find("orders", "seq", 12).put("status", "2");
        // Scans for order 12's row, skipping non-order items; the position found also serves as
        // the row id in the click.
        int position = 0;
        while (!(lv.getAdapter().getItem(position) instanceof OrderEntity) || ((OrderEntity) lv.getAdapter().getItem(position)).getOrderSeq() != 12) {
            position++;
        }
        lv.performItemClick(null, position, position);
        // The list opens the order for a result, which is returned to it by hand below to start
        // the reload.
        Intent started = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(OrderInfo.class.getName(), started.getComponent().getClassName());
        final OrderInfo info = Robolectric.buildActivity(OrderInfo.class, started).setup().get();
        AppTestSupport.waitUntil("the order", () -> info.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        // For a paid order the action reads as cancel, and confirming it in the dialog applies for
        // a refund.
        assertEquals("取消订单", ((Button) info.findViewById(R.id.btn_confirm)).getText().toString());
        info.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        AppTestSupport.waitUntil("the refund", () -> "申请退款成功，等待审核中!".equals(ShadowToast.getTextOfLatestToast()));
        // The button is hidden once the order reloads after the refund, and the server then
        // reports status "3" for order 12.
        AppTestSupport.waitUntil("the order again", () -> info.findViewById(R.id.btn_confirm).getVisibility() == View.GONE);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("3", BookAndPayTest.get("http://203.0.113.10/api/ggapp/order/me/queryOne?seq=12").getJSONObject("data").getJSONObject("order").getString("status"));

        // back in the list: page 0 again, no repeated rows
        shadowOf(orders).receiveResult(started, Activity.RESULT_OK, null);
        // After the OK result the list loads page 0 again and replaces its rows instead of adding
        // to the ones already loaded, so it is back to ten distinct orders.
        AppTestSupport.waitUntil("the reload", () -> rows(lv.getAdapter()) == 10);
        assertEquals(10, seqs(lv.getAdapter()).size());
    }

    @Test
    public void payingLaterIsAnsweredUnpaid() throws Exception {
        // The stub server keeps order 4 unpaid, so its action button reads as pay.
        OrderInfo info = openOrder(4);
        final Button pay = (Button) info.findViewById(R.id.btn_confirm);
        assertEquals("去支付", pay.getText().toString());
        pay.performClick();
        AppTestSupport.waitUntil("the pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid answer leaves the pay button in place and the stored status at "0".
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("0", BookAndPayTest.get("http://203.0.113.10/api/ggapp/order/me/queryOne?seq=4").getJSONObject("data").getJSONObject("order").getString("status"));

        // once the server knows the order paid (set by the test alone), the same answer counts as paid
        stubserver.Store.find("orders", "seq", 4).put("status", "2");
        // The same click now ends in the success toast because the server reports the order as
        // paid. The page then returns OK and reloads, which replaces pay with cancel.
        pay.performClick();
        AppTestSupport.waitUntil("the paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        AppTestSupport.waitUntil("the paid order reloaded", () -> "取消订单".equals(pay.getText().toString()));
    }

    @Test
    public void theCertificateOpensAsAPdf() throws Exception {
        // certificates come with a finished order (set by the test alone)
        stubserver.Store.find("orders", "seq", 1).put("status", "10");
        OrderInfo info = openOrder(1);
        ListView lv = (ListView) info.findViewById(R.id.xListView);
        // Each row is built fresh, and the first row with a visible certificate view is taken. If
        // no row has one, certificate stays null and the click below ends the test with a
        // NullPointerException.
        View certificate = null;
        for (int i = 0; i < lv.getAdapter().getCount() && certificate == null; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            View down = row.findViewById(R.id.down_certificate);
            certificate = down != null && down.getVisibility() == View.VISIBLE ? down : null;
        }
        certificate.performClick();
        // The certificate click opens the document list; its first item after the headers opens
        // the PDF reader.
        DocumentsList docs = BookAndPayTest.follow(shadowOf(info).getNextStartedActivity(), DocumentsList.class);
        ListView list = (ListView) docs.findViewById(R.id.xListView);
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        final ReadPDFActivity pdf = BookAndPayTest.follow(shadowOf(docs).getNextStartedActivity(), ReadPDFActivity.class);
        // The reader saves the file as 1.pdf in its cache directory. A non-empty file shows the
        // download arrived, and the page must still be open.
        AppTestSupport.waitUntil("the certificate", () -> new File(pdf.getCacheDir(), "1.pdf").length() > 0);
        assertTrue(!pdf.isFinishing());
    }
}
