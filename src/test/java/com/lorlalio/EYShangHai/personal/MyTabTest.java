/*
 * Checks the 我的 tab for a logged-in user: the order count, the new-version mark, the update dialog
 * starting the download service, the info pages, and the screen each entry opens. It then follows
 * two of those lists, my comments and my likes, against rows counted in or inserted into the
 * server's Store. Expected values are computed from Store queries rather than fixed numbers, so
 * the tests follow whatever data the server was seeded with.
 */
package com.lorlalio.EYShangHai.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cb.activity.MyOrderActivity;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.personal.APKDownloadService;
import com.lorlalio.EYShangHai.activity.personal.AboutActivity;
import com.lorlalio.EYShangHai.activity.personal.MyCommentActivity;
import com.lorlalio.EYShangHai.activity.personal.MyLoveActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity;
import com.lorlalio.EYShangHai.bean.CommentDatas;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The "我的" tab and the lists it opens: my comments and my likes. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        // Every test logs in through screens that call the server.
        AppTestSupport.startServer();
    }

    @Test
    public void theTabShowsOrdersTheUpdateAndOpensItsPages() throws Exception {
        // Logs in as an existing account. The queries below filter on user id "1" as that
        // account's id.
        TabTopHomeActivity home = Flow.loggedInHome("13800000000", "123456").get();
        TextView orders = (TextView) home.findViewById(R.id.personal_item_order_num);
        int count = Store.where("orders", o -> "1".equals(o.optString("epaytripUserLoginId"))).size();
        // The count and the version mark arrive from the server after the tab is shown, so both
        // are awaited.
        AppTestSupport.waitUntil("order count", () -> String.valueOf(count).equals(orders.getText().toString()));
        AppTestSupport.waitUntil("new version mark", () -> home.findViewById(R.id.new_version).getVisibility() == View.VISIBLE);

        Flow.click(home, R.id.personal_item_8);
        // Accepting the update dialog starts APKDownloadService, checked through the next started
        // service rather than an activity.
        Flow.click(Flow.dialogWith("版本更新"), R.id.btn_pos);
        assertEquals(APKDownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // 使用规则, 信息保护, 常见问题: each page loads and shows what its title says
        for (int item : new int[] {R.id.personal_item_2, R.id.personal_item_3, R.id.personal_item_4}) {
            Flow.click(home, item);
            NormalWebViewActivity page = Flow.next(NormalWebViewActivity.class);
            // The URL actually loaded into the WebView is fetched directly and must contain the
            // toolbar title, tying each entry to its own page.
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, AppTestSupport.page(url).contains(((TextView) page.findViewById(R.id.toolbar_title)).getText().toString()));
        }

        Flow.click(home, R.id.personal_item_9);
        // The about screen's version text must end with 1.0.
        assertTrue(((TextView) Flow.next(AboutActivity.class).findViewById(R.id.about_version)).getText().toString().endsWith("1.0"));

        Flow.click(home, R.id.personal_my_like);
        // Only checks that each entry starts an Intent for its screen; these screens are not
        // created.
        Flow.started(MyLoveActivity.class);
        Flow.click(home, R.id.personal_my_comm);
        Flow.started(MyCommentActivity.class);
        Flow.click(home, R.id.personal_my_trip);
        Flow.started(MyTripActivity.class);
        Flow.click(home, R.id.personal_item_order);
        Flow.started(MyOrderActivity.class);
    }

    @Test
    public void myCommentsListTheUsersCommentsAndOpenTheirPlace() {
        Flow.click(Flow.loggedInHome("13800000000", "123456").get(), R.id.personal_my_comm);
        MyCommentActivity comments = Flow.next(MyCommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        int mine = Store.where("comments", c -> "1".equals(c.optString("user_id"))).size();
        // When the user has more than 10 comments, 10 rows are enough to pass the wait, but the
        // count label must show the full total.
        AppTestSupport.waitUntil("comments", () -> list.getAdapter() != null && list.getAdapter().getCount() >= Math.min(mine, 10));
        assertEquals("评论(" + mine + ")", ((TextView) comments.findViewById(R.id.my_comment_count)).getText().toString());

        // a comment on a place that is not of code type 1 opens the place's map page
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Skips adapter items that are not comments and clicks the first comment whose code
            // type is not 1.
            if (item instanceof CommentDatas && !"1".equals(((CommentDatas) item).getCode_type())) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        Flow.started(MapOfPoiActivity.class);
    }

    @Test
    public void myLikesListPlacesAndTripsAndUnlikingRemovesTheRow() throws Exception {
        // A fresh user, so its likes are exactly the rows inserted below.
        String id = Flow.newUser("13400000001", "likes1");
        // a place of code type 1 (a Zenrin place)
        Store.insert("pois", new JSONObject(Store.find("pois", "code", "P0002").toString()).put("code", "Z0001").put("codeType", 1));
        // Three liked places, one of them Z0001, a type-1 copy of P0002, so only the two type-8
        // places should be listed.
        for (String[] like : new String[][] {{"P0003", "8"}, {"Z0001", "1"}, {"P0005", "8"}}) {
            Store.insert("poi_likes", new JSONObject().put("user_id", id).put("code", like[0]).put("codeType", like[1]));
        }
        // Likes the first trip in the Store, so the trip list should show one row.
        Store.insert("trip_likes", new JSONObject().put("userId", id).put("seq", Store.table("trips").get(0).optInt("seq")));
        Flow.click(Flow.loggedInHome("13400000001", "likes1").get(), R.id.personal_my_like);
        MyLoveActivity likes = Flow.next(MyLoveActivity.class);
        ListView places = (ListView) likes.findViewById(R.id.listviewlike);

        // the place of code type 1 is left out, and the page does not stay behind its progress dialog
        AppTestSupport.waitUntil("liked places", () -> countRows(places) == 2);
        // Passes when no dialog was ever shown or the latest one has been dismissed.
        AppTestSupport.waitUntil("progress hidden", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The first data row sits at position getHeaderViewsCount(). Its delete button is clicked
        // on a view built straight from the adapter, and the check below expects that row to be
        // P0003.
        View firstRow = places.getAdapter().getView(places.getHeaderViewsCount(), null, places);
        firstRow.findViewById(R.id.btnDelete).performClick();
        AppTestSupport.waitUntil("unliked", () -> countRows(places) == 1);
        // The server's like row for P0003 must be gone as well, not just the list row.
        assertFalse(Store.where("poi_likes", l -> id.equals(l.optString("user_id")) && "P0003".equals(l.optString("code"))).size() > 0);

        // Reselecting tab 1 switches to the trip list, which then loads its own rows.
        likes.onTabReselected(1);
        ListView trips = (ListView) likes.findViewById(R.id.listviewtrip);
        AppTestSupport.waitUntil("liked trips", () -> countRows(trips) == 1);
    }

    /**
     * Counts data rows only and returns 0 until an adapter is set, so waits can start polling
     * before the list loads.
     */
    private static int countRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
