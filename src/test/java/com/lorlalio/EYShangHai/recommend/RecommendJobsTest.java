/*
 * Covers home tab 0 ("推荐"): the recommendation grid with refresh and load-more, a recommendation's
 * details pager, likes, comments and the links to the map, trips and goods. It also hosts the
 * static helpers the other recommend tests import. next waits for the next started activity of a
 * given class. items and row read an XRecyclerView grid past its refresh header. rows counts list
 * entries without headers and footers, and findFirst searches a view tree depth-first. Tests reach
 * a details page through details(i), which opens the home, waits for ten entries, taps entry i and
 * waits until the pager's current page has its data.
 */
package com.lorlalio.EYShangHai.recommend;

import static com.lorlalio.EYShangHai.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.recommend.AllCommentActivity;
import com.lorlalio.EYShangHai.activity.recommend.DetailsPager2;
import com.lorlalio.EYShangHai.activity.recommend.MoreLikeActivity;
import com.lorlalio.EYShangHai.activity.recommend.MyPagerAdapter;
import com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity_copy;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.db.LikeRecommendDao;
import com.lorlalio.EYShangHai.ticket.BookAndPayTest;
import com.lorlalio.EYShangHai.view.WriteCommentDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Home tab 0 "推荐": the list, a recommendation's details, its comments and the liked list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    static void login() {
        // 已登录的用户 1 (stubs/server/data/users.json)
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
    }

    /** The next activity the app starts, which must be of this type. */
    static Intent next(Class<?> expected) {
        // A one-element array lets the lambda keep the match. Each poll reads the next started
        // Intent; one for another class is not kept, so the wait ends at the first Intent of the
        // expected class. Null only means nothing has started yet.
        final Intent[] started = new Intent[1];
        AppTestSupport.waitUntil("start of " + expected.getSimpleName(), () -> {
            Intent i = AppTestSupport.nextStartedActivity();
            if (i != null && expected.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** BaseActivity drops a second tap within a second. */
    static void pause() {
        try {
            // 1100 ms clears the one-second guard with a margin. On interruption the thread's
            // interrupt flag is set again instead of being lost.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The grid's entries, without XRecyclerView's refresh header and footer. */
    static int items(RecyclerView grid) {
        // Subtracts the refresh header and the footer: an adapter count of 12 means 10 entries,
        // and an empty grid gives 0.
        return grid.getAdapter().getItemCount() - 2;
    }

    /** Entry i bound into a fresh row, as the grid shows it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView grid, int i) {
        // Adapter position 0 is the refresh header, so entry i sits at position i + 1 (entry 0 →
        // position 1). The holder is created for that position's view type and bound directly,
        // outside the grid's layout, so its clicks run the listeners the adapter set while
        // binding.
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i + 1));
        adapter.bindViewHolder(holder, i + 1);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView recommendTab() {
        TabTopHomeActivity home = open(TabTopHomeActivity.class, new Intent());
        // First waits for the tab's grid to exist, then for a full first page of ten entries.
        AppTestSupport.waitUntil("tab 推荐", () -> home.findViewById(R.id.pullLoadMoreRecyclerView) != null);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.pullLoadMoreRecyclerView);
        AppTestSupport.waitUntil("the first page", () -> items(grid) == 10);
        return grid;
    }

    /** Opens entry i of the tab's grid and waits for its details. */
    static RecommendDetailsActivity details(int i) {
        RecyclerView grid = recommendTab();
        row(grid, i).performClick();
        RecommendDetailsActivity details = open(RecommendDetailsActivity.class, next(RecommendDetailsActivity.class));
        // Waits until the pager has created the page for the selected recommendation and that page
        // holds its data.
        AppTestSupport.waitUntil("the details", () -> current(details) != null && current(details).getRecommend() != null);
        return details;
    }

    static DetailsPager2 current(RecommendDetailsActivity details) {
        MyPagerAdapter adapter = (MyPagerAdapter) ((ViewPager) details.findViewById(R.id.view_pager)).getAdapter();
        // The pager adapter keeps its pages in a map keyed by recommendation ID. This returns the
        // page for the details' current entry, or null before it is created.
        return adapter.getPagerMap().get(details.getRecommendData().getID());
    }

    @Test
    public void theListShowsTopRecommendationsWithCountsAndLoadMoreBringsTheNextPage() throws Exception {
        RecyclerView grid = recommendTab();
        View first = row(grid, 0);
        assertEquals("外滩夜景漫步", text(first, R.id.titleText));
        assertTrue(text(first, R.id.readNum).startsWith("阅读"));
        JSONObject theme = Store.find("themes", "id", "1");
        int likes = theme.optInt("like_count");
        // Theme 1 comes first, and its like count must match the server row's like_count.
        assertEquals(likes + "", text(first, R.id.likeNum));

        // 下拉刷新：刚打开的推荐页，第一次下拉就重新读第一页
        theme.put("like_count", likes + 5);
        // The server row's count is raised by 5 before the pull and restored in finally, so later
        // tests see the original count even if an assertion fails. During the refresh the header's
        // second child reads 正在刷新..., and it returns to 下拉刷新 when the first page is back with 10
        // entries and the new count.
        try {
            AppTestSupport.pullDown(grid, grid.getChildAt(0));
            TextView refresh = (TextView) ((ViewGroup) BookAndPayTest.laidOut(grid, 0)).getChildAt(1);
            assertEquals("正在刷新...", refresh.getText().toString());
            AppTestSupport.waitUntil("the first page again", () -> "下拉刷新".equals(refresh.getText().toString()));
            assertEquals(likes + 5 + "", text(row(grid, 0), R.id.likeNum));
            assertEquals(10, items(grid));
        } finally {
            theme.put("like_count", likes);
        }

        // Scrolling to the last position (the footer) and reporting the idle state triggers
        // load-more. The grid must then hold 12 entries with 12 distinct titles, so the second
        // page adds two that repeat none of the first ten.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppTestSupport.waitUntil("idle", () -> true);
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppTestSupport.waitUntil("the second page", () -> items(grid) == 12);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            titles.add(text(row(grid, i), R.id.titleText));
        }
        assertEquals("12 different recommendations", 12, titles.size());
    }

    @Test
    public void aRecommendationIsLikedAndThenListedAmongMyLikes() {
        RecommendDetailsActivity details = details(2);
        assertEquals("3", details.getRecommendData().getID());
        int before = Store.find("themes", "id", "3").optInt("like_count");
        // The screen's count rises at once to shown + 1. The server count reaches before + 1
        // later, so it is waited for. The local like table then holds one row for ID "3".
        int shown = current(details).getRecommend().getLikes();

        details.findViewById(R.id.like).performClick();
        assertEquals((shown + 1) + "", ((TextView) details.findViewById(R.id.like_num)).getText().toString());
        AppTestSupport.waitUntil("the like on the server", () -> Store.find("themes", "id", "3").optInt("like_count") == before + 1);
        assertEquals(1, new LikeRecommendDao(details).getByID("3").size());

        // The like button and the all_like button are both on the details page, so the second tap
        // waits out the one-second guard.
        pause();
        details.findViewById(R.id.all_like).performClick();
        MoreLikeActivity likes = open(MoreLikeActivity.class, next(MoreLikeActivity.class));
        RecyclerView grid = (RecyclerView) likes.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(1, items(grid));
        assertEquals(Store.find("themes", "id", "3").optString("title"), text(row(grid, 0), R.id.titleText));

        // A details page opened from the liked list carries isFromMoreLike.
        row(grid, 0).performClick();
        Intent again = next(RecommendDetailsActivity.class);
        assertTrue(again.getBooleanExtra("isFromMoreLike", false));
    }

    @Test
    public void aLikedRecommendationIsRemovedFromMyLikesAfterConfirming() {
        // Clears the local likes first, so the liked list holds only the one made here.
        new LikeRecommendDao(RuntimeEnvironment.getApplication()).clear();
        RecommendDetailsActivity details = details(0);
        details.findViewById(R.id.like).performClick();
        MoreLikeActivity likes = open(MoreLikeActivity.class, new Intent());
        RecyclerView grid = (RecyclerView) likes.findViewById(R.id.pullLoadMoreRecyclerView);
        assertEquals(1, items(grid));

        View row = row(grid, 0);
        row.performLongClick();
        // row builds a fresh view from the adapter's current state, so it is called again after
        // the long click to see the delete button it revealed.
        row = row(grid, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        row.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.btn_pos)).performClick();
        assertEquals(0, items(grid));
        assertTrue(new LikeRecommendDao(likes).getByID("1").isEmpty());
    }

    @Test
    public void aCommentIsPostedAndListedFirstAmongAllComments() throws Exception {
        // Logs in before opening the comment dialog. The dialog's first EditText and first Button
        // are found depth-first, since the test does not name their ids.
        login();
        RecommendDetailsActivity details = details(2);
        details.findViewById(R.id.comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("田子坊的小店很有意思");
        findFirst(dialog.getWindow().getDecorView(), Button.class).performClick();
        AppTestSupport.waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!dialog.isShowing());

        // the page, asked to reload its comments, shows the theme's body and the new comment
        WebView web = findFirst(current(details).getView(), WebView.class);
        // On success the dialog closes and the page's WebView is told to reload its comments
        // through a javascript: URL. The page fetched from the recommendation's webFullUrl then
        // holds both theme 3's html and the new comment.
        assertEquals("javascript:refreshCommentsByPhone()", shadowOf(web).getLastLoadedUrl());
        String page = AppTestSupport.page(current(details).getRecommend().getWebFullUrl());
        assertTrue(page, page.contains(Store.find("themes", "id", "3").optString("html")) && page.contains("田子坊的小店很有意思"));

        // the page's "more comments" link
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dummy.morecomment.com");
        Intent intent = next(AllCommentActivity.class);
        assertEquals("3", intent.getStringExtra("RecommendDetailId"));
        AllCommentActivity all = open(AllCommentActivity.class, intent);
        ListView list = (ListView) all.findViewById(R.id.all_comment);
        AppTestSupport.waitUntil("the comments", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("田子坊的小店很有意思", text(first, R.id.comment_revue));
        assertEquals("上海游客", text(first, R.id.comment_user_name));
    }

    @Test
    public void anEmptyCommentIsRefusedAndALoggedOutUserIsAskedToLogIn() {
        RecommendDetailsActivity details = details(2);
        // The dialog count is taken before the tap. A logged-out tap must add a dialog that is not
        // the comment dialog. After logging in and waiting out the guard, submitting empty text
        // gives the toast and leaves the dialog open.
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.findViewById(R.id.comment).performClick();
        assertTrue("the login prompt", ShadowDialog.getShownDialogs().size() > dialogs);
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof WriteCommentDialog));

        login();
        pause();
        details.findViewById(R.id.comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findFirst(dialog.getWindow().getDecorView(), Button.class).performClick();
        assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void allCommentsArePagedTenAtATime() throws Exception {
        // Inserts 12 comments on theme 17 with times :10 to :21, so 评论0 is the oldest. The first
        // page shows 10. The footer, at the adapter's last position, loads the remaining two. Row
        // index 11 must then be 评论0, which means comments run newest first.
        for (int i = 0; i < 12; i++) {
            Store.insert("theme_comments", new JSONObject().put("id", Store.nextId("theme_comments", "id")).put("theme_id", 17)
                    .put("uid", "1").put("name", "上海游客").put("avatar", "").put("timeStr", "2026-01-01 10:00:" + (10 + i)).put("content", "评论" + i));
        }
        AllCommentActivity all = open(AllCommentActivity.class, new Intent().putExtra("RecommendDetailId", "17"));
        ListView list = (ListView) all.findViewById(R.id.all_comment);
        AppTestSupport.waitUntil("the first ten", () -> rows(list) == 10);
        // the footer's "查看更多"
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        AppTestSupport.waitUntil("the last two", () -> rows(list) == 12);
        assertEquals("评论0", text(list.getAdapter().getView(list.getHeaderViewsCount() + 11, null, list), R.id.comment_revue));
    }

    @Test
    public void aRecommendationOpensItsPlaceOnTheMapAndAddsItToMyTrips() {
        login();
        RecommendDetailsActivity details = details(2);
        // The map button shows once the details have loaded, and it passes a PoiWrapper for place
        // P0003. The trip button then opens MyTripActivity_copy with that same place first in its
        // list.
        AppTestSupport.waitUntil("the map button", () -> details.findViewById(R.id.iv_to_map).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.iv_to_map).performClick();
        Intent map = next(MapOfPoiActivity.class);
        PoiWrapper poi = (PoiWrapper) map.getExtras().getSerializable("KEY_POI_WRAPPER");
        assertEquals("P0003", poi.getSmPoi().getCode());

        pause();
        details.findViewById(R.id.iv_to_trip).performClick();
        Intent trip = next(MyTripActivity_copy.class);
        @SuppressWarnings("unchecked")
        List<SmPoi> pois = (List<SmPoi>) trip.getExtras().getSerializable("smPois");
        assertEquals("P0003", pois.get(0).getCode());
    }

    @Test
    public void aTicketRecommendationOpensItsGoods() {
        // Entry 1 is theme 2. Its buy button appears after loading and passes a TicketRecordBean
        // for goods 8.
        RecommendDetailsActivity details = details(1);
        assertEquals("2", details.getRecommendData().getID());
        AppTestSupport.waitUntil("the buy button", () -> details.findViewById(R.id.iv_to_buy).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.iv_to_buy).performClick();
        Intent goods = next(TicketDetailsActivity.class);
        TicketRecordBean bean = (TicketRecordBean) goods.getExtras().getSerializable("KEY_TICKET_RECORD_BEAN");
        assertEquals(8, bean.getGoodsId());
    }

    static int rows(ListView list) {
        // Adapter count minus header and footer views, so a loading footer is not counted as a
        // row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Checks the root first and then each child in order, depth-first, returning the first view of
     * the type. It returns null when none is found, including for a leaf that is not of the type.
     */
    static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
