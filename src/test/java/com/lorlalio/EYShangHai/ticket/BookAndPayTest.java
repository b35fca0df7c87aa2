/*
 * Walks a ticket from its details page through booking, the extra traveller information and
 * payment against the stub server. It then checks the stored order through the server's order API
 * and through the my-orders list. A second test opens and closes groups in the FAQ list. Each next
 * activity is built by follow from the intent the previous one started, and results are handed
 * back with receiveResult, because Robolectric does not deliver them by itself. laidOut forces a
 * layout pass so RecyclerView rows exist before they are read or clicked.
 */
package com.lorlalio.EYShangHai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cb.activity.MyOrderActivity;
import com.cb.bean.OrderEntity;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.TicketBookActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketMoreMsgActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketPayActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketPayProblemActivity;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: details "预订" -> TicketBookActivity -> TicketPayActivity -> order created, pay answered unpaid; the FAQ page. */
@RunWith(RobolectricTestRunner.class)
public class BookAndPayTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // commit() writes synchronously, so user 1 is stored before any activity reads it during
        // setup; the order queries below ask for the same user.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
    }

    /**
     * Checks that the intent targets the expected class before building from it, so a wrong
     * hand-off fails here with both class names rather than later on a cast or a missing view.
     */
    static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Reads a URL through AppTestSupport.page and parses the body as one JSON object; OrdersTest
     * reuses it for its order checks.
     */
    static JSONObject get(String url) throws Exception {
        return new JSONObject(AppTestSupport.page(url));
    }

    @Test
    public void aBookedTicketIsOrderedAndStaysUnpaid() throws Exception {
        // Waiting for a non-empty title makes sure the goods answer has arrived before the book
        // button is pressed.
        final TicketDetailsActivity details = TicketDetailsTest.open(3);
        AppTestSupport.waitUntil("goods details", () -> ((TextView) details.findViewById(R.id.tv_title)).getText().length() > 0);
        details.findViewById(R.id.btn).performClick();
        TicketBookActivity book = follow(shadowOf(details).getNextStartedActivity(), TicketBookActivity.class);

        // no ticket chosen: not handed on
        book.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择票数", ShadowToast.getTextOfLatestToast());
        // Each child of ll_sku is one SKU row with its own plus button. Row 0 is clicked twice and
        // row 1 once, and the pay page later shows these as two adult tickets and one child
        // ticket.
        LinearLayout skus = (LinearLayout) book.findViewById(R.id.ll_sku);
        skus.getChildAt(0).findViewById(R.id.tv_add).performClick();
        skus.getChildAt(0).findViewById(R.id.tv_add).performClick();
        skus.getChildAt(1).findViewById(R.id.tv_add).performClick();
        // The total of 300 covers the three tickets chosen above, and the server later stores it
        // as the order amount.
        assertEquals("300", ((TextView) book.findViewById(R.id.tv_money)).getText().toString());
        book.findViewById(R.id.btn_confirm).performClick();
        // Booking starts payment for a result, so the pay result is later returned to it with
        // receiveResult.
        Intent payIntent = shadowOf(book).getNextStartedActivityForResult().intent;
        final TicketPayActivity pay = follow(payIntent, TicketPayActivity.class);
        assertEquals("2 x 成人票/1 x 儿童票", ((TextView) pay.findViewById(R.id.tv_person)).getText().toString());

        // the child ticket asks for extra information: a date and a time of day, both required
        pay.findViewById(R.id.tv_more_msg).performClick();
        Intent moreIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        TicketMoreMsgActivity more = follow(moreIntent, TicketMoreMsgActivity.class);
        // In ll_content, child 1 opens a popup date picker and child 3 opens a dialog list.
        // Confirming before either is set shows the empty-date toast.
        LinearLayout rows = (LinearLayout) more.findViewById(R.id.ll_content);
        more.findViewById(R.id.btn).performClick();
        assertEquals("出行日期不能为空", ShadowToast.getTextOfLatestToast());
        // Clicking the third child of the picker's first inner group picks a date; that position
        // depends on the picker's layout.
        rows.getChildAt(1).findViewById(R.id.click).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(2).performClick();
        // The list item at position 1 is chosen, and the server later stores it as the time slot
        // checked at the end.
        rows.getChildAt(3).findViewById(R.id.click).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        more.findViewById(R.id.btn).performClick();
        // 10002 is the code the information page sets on success; it is passed to the pay page by
        // hand together with the result intent.
        assertEquals(10002, shadowOf(more).getResultCode());
        shadowOf(pay).receiveResult(moreIntent, 10002, shadowOf(more).getResultIntent());

        ((CheckBox) pay.findViewById(R.id.cb_apay_type)).setChecked(true);
        ((TextView) pay.findViewById(R.id.et_phone_num)).setText("13800000000");
        // With a payment type and a phone number filled in but no name, confirming shows the
        // empty-name toast, and the test expects it to go no further.
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) pay.findViewById(R.id.et_name)).setText("张三");
        pay.findViewById(R.id.btn_confirm).performClick();
        // The pay page finishes once the server's pay answer arrives. The stub answers unpaid, so
        // the failure toast shows and code 10080 goes back to booking, which then finishes as
        // well.
        AppTestSupport.waitUntil("the pay answer", pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10080, shadowOf(pay).getResultCode());
        shadowOf(book).receiveResult(payIntent, 10080, null);
        assertTrue(book.isFinishing());

        // The first element of the user's order list is taken as the newest order; status "0" and
        // amount 300 show it stayed unpaid at the booked total.
        JSONObject newest = get("http://203.0.113.10/api/ggapp/order/me/queryAll?userId=1&start=0&length=10").getJSONArray("data").getJSONObject(0);
        assertEquals("上海博物馆讲解导览", newest.getString("goodsName"));
        assertEquals("0", newest.getString("status"));
        assertEquals(300, newest.getInt("amount"));
        // Detail 1 holds the child ticket. Its additionalInformation is a JSON string nested
        // inside the answer, so it is parsed a second time to reach the time slot.
        String extra = get("http://203.0.113.10/api/ggapp/order/me/queryOne?seq=" + newest.getInt("orderSeq")).getJSONObject("data")
                .getJSONArray("orderDetails").getJSONObject(1).getJSONObject("orderDetail").getString("additionalInformation");
        assertEquals("下午", new JSONObject(extra).getJSONObject("出行信息").getString("时段"));

        // my orders: the new order heads the list, made just now (no "N天前")
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The list belongs to the activity's first fragment. Its adapter can include header rows,
        // so order items are read starting at getHeaderViewsCount.
        final ListView lv = (ListView) orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xListView);
        AppTestSupport.waitUntil("my orders", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount()
                && lv.getAdapter().getItem(lv.getHeaderViewsCount()) instanceof OrderEntity);
        // Calling getView with a null convertView builds the first order row fresh, so its text
        // can be read.
        View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("上海博物馆讲解导览", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The creation date must not contain the "days ago" marker, because the order was made
        // moments ago.
        assertFalse(((TextView) first.findViewById(R.id.create_date)).getText().toString().contains("天"));
    }

    /** The list laid out on a 1080 px wide screen; the view at the position. */
    public static View laidOut(RecyclerView rv, int position) {
        // Without a measure and layout pass no view holders are bound, and
        // findViewHolderForAdapterPosition would return null. The tall 4000 px height lets more
        // rows be bound at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Every click lays the list out again, so it finds the row at its current position even after
     * earlier clicks changed the item count.
     */
    private static void click(RecyclerView rv, int position) {
        laidOut(rv, position).performClick();
    }

    @Test
    public void theFaqOpensAndClosesByLevel() {
        TicketPayProblemActivity faq = Robolectric.buildActivity(TicketPayProblemActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) faq.findViewById(R.id.xRecyclerView);
        // three groups from problem.xml, the first open with its two questions
        assertEquals(5, rv.getAdapter().getItemCount());
        // Three group headers plus the first group's two questions give 5. Opening the question at
        // position 1 adds its answer, giving 6. Closing group 0 removes both questions and the
        // open answer, leaving 3.
        click(rv, 1);
        assertEquals(6, rv.getAdapter().getItemCount());
        click(rv, 0);
        // closing the group hides its questions and the open answer
        assertEquals(3, rv.getAdapter().getItemCount());
        click(rv, 0);
        // Reopening the group shows its two questions but not the answer opened earlier, so the
        // count returns to 5, not 6.
        assertEquals(5, rv.getAdapter().getItemCount());
    }
}
