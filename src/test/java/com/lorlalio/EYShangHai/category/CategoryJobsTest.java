/*
 * Drives the home's tab 1 and the screens it leads to, with the server's canned data as the
 * expected values. Each test starts the server and writes a logged-in user id, then opens screens
 * straight from the intents the previous screen started. started and next read those intents, and
 * open builds each screen. Helpers chain: genreList opens the home, waits for the tab's seven
 * entries and clicks a genre row; placePage clicks a named place in that list and opens its map
 * page. Wherever a server answer fills the screen, AppTestSupport.waitUntil runs the main looper
 * until the expected value appears.
 */
package com.lorlalio.EYShangHai.category;

import static com.lorlalio.EYShangHai.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.AreaSearchActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryListForAreaActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryListForGenreActivity;
import com.lorlalio.EYShangHai.activity.category.ImageShower;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.search.AllCommentActivity;
import com.lorlalio.EYShangHai.activity.search.CouponActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.search.PicPublishedActivity;
import com.lorlalio.EYShangHai.activity.search.PicSeePhotoActivity;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.fragment.category.CategoryAreaFragment;
import com.lorlalio.EYShangHai.fragment.category.CategoryAreaFragment2;
import com.lorlalio.EYShangHai.map.MapActivity;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The "侬好上海" tab, its place lists and a place's map page, from the home's tab 1, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    /**
     * Runs before each test. commit() writes the preference synchronously, so the user id is
     * already there when the first activity reads it during creation.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // 已登录的用户 1 (stubs/server/data/users.json)
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();
    }

    /** The next screen started, past permission requests (no component). */
    private static Intent started(Activity from) {
        // Each call removes the intent it returns from the activity's queue, so skipped intents
        // are gone for later calls as well. Returns null when the queue empties first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Fails with the starting screen's name when nothing was started, and otherwise returns the
     * intent for open.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = started(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The home with tab 1 shown; its list holds two header rows before the entries. */
    private static XListView tab(TabTopHomeActivity home) {
        // Changing the pager page builds the tab's fragment later, so the list is looked up again
        // inside each wait round rather than once. Until the page exists, findViewById gives null
        // and the condition is false.
        home.getPager().setCurrentItem(1);
        AppTestSupport.waitUntil("the tab's entries", () -> home.findViewById(R.id.category_xListView) != null
                && ((ListView) home.findViewById(R.id.category_xListView)).getAdapter() != null
                && rows((ListView) home.findViewById(R.id.category_xListView)) == 7);
        return (XListView) home.findViewById(R.id.category_xListView);
    }

    private static int rows(ListView list) {
        // Counts only data entries. For example, an adapter count of 10 with two headers and one
        // footer gives 7.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static CategoryListForGenreActivity genreList(String row) {
        TabTopHomeActivity home = open(TabTopHomeActivity.class, new Intent());
        XListView list = tab(home);
        // The genre rows in list order. The click position is index plus header count: with two
        // headers, 购物生活 (index 3) is clicked at position 5.
        String[] titles = {"都市美景", "美食推荐", "休闲娱乐", "购物生活"};
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(row)) {
                // A null view is enough here, as the list's click listener is only given the
                // position and id.
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
            }
        }
        CategoryListForGenreActivity activity = open(CategoryListForGenreActivity.class, next(home, CategoryListForGenreActivity.class));
        // The genre list fills from a server answer, so opening it is not enough. The wait ends
        // once at least one place has arrived.
        AppTestSupport.waitUntil("the places", () -> !activity.list.isEmpty());
        return activity;
    }

    private static List<String> names(List<PoiWrapper> list) {
        List<String> out = new ArrayList<>();
        for (PoiWrapper p : list) {
            out.add(p.getSmPoi().getText());
        }
        return out;
    }

    /**
     * Depth-first over the tree. It returns the first TextView whose text has exactly these
     * characters, or null when none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A place of the shopping list, its page open with the details shown. */
    private static MapOfPoiActivity placePage(CategoryListForGenreActivity list, String name) {
        XListView xListView = (XListView) list.findViewById(R.id.xListView);
        // The place's index in the loaded data plus the header count gives the row's position in
        // the XListView.
        int row = names(list.list).indexOf(name);
        xListView.performItemClick(null, row + xListView.getHeaderViewsCount(), row);
        Intent intent = started(list);
        MapOfPoiActivity page = open(MapOfPoiActivity.class, intent);
        // Pressing map_btn_gone is the step that makes the page show its details before the test
        // reads them.
        page.findViewById(R.id.map_btn_gone).performClick();
        return page;
    }

    @Test
    public void tabOpensTheGenreListsActivitiesTicketsAndHelpers() {
        TabTopHomeActivity home = open(TabTopHomeActivity.class, new Intent());
        XListView list = tab(home);
        assertNotNull(home.findViewById(R.id.view_banner));

        // Position 3 is entry 1 behind the two headers, the id argument. The started list must
        // receive that entry's genre under KEY_GENRE.
        list.performItemClick(null, 3, 1);
        Intent genre = next(home, CategoryListForGenreActivity.class);
        assertEquals("0013000000", ((com.lorlalio.EYShangHai.bean.Genre) genre.getSerializableExtra("KEY_GENRE")).getCode());
        // Positions 6 and 8 are entries 4 and 6. These entries start their screens at once,
        // without a server call.
        list.performItemClick(null, 6, 4);
        assertEquals("com.lorlalio.EYShangHai.activity.helloshanghai.ExcitingActiActivity", started(home).getComponent().getClassName());
        list.performItemClick(null, 8, 6);
        assertEquals("com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToMainActivity1", started(home).getComponent().getClassName());

        // Entry 5 first asks the server before starting anything. The wait's second clause drains
        // a component-less intent and then evaluates false, so the wait ends only once an intent
        // naming an activity is queued.
        list.performItemClick(null, 7, 5);
        AppTestSupport.waitUntil("the ticket list after getServiceCity", () -> {
            Intent i = shadowOf(home).peekNextStartedActivity();
            return i != null && i.getComponent() != null || i != null && shadowOf(home).getNextStartedActivity() == null;
        });
        assertTrue(started(home).getComponent().getClassName().endsWith("TicketListActivity"));
    }

    @Test
    public void genreListIsSortedAndFollowsThePickedGenre() {
        CategoryListForGenreActivity activity = genreList("购物生活");
        // the shopping genre (codeType 8 and its genre code, not the bar of 休闲娱乐), smart order (hot) first
        assertEquals("田子坊", activity.list.get(0).getSmPoi().getText());
        // Only the four shopping places are listed. The bar belongs to another genre, so its
        // absence shows the list follows the clicked genre rather than a shared type.
        assertEquals(4, activity.list.size());
        assertFalse(names(activity.list).contains("外滩观景酒吧"));

        // The sort control opens a PopupWindow. Its content is read through Robolectric's latest
        // popup and searched for the option's text.
        activity.findViewById(R.id.tvSearchType).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(menu, "评分最高").performClick();
        // A new sort reloads from the server. The wait ends when a different place leads the list,
        // and the control then shows the chosen label.
        AppTestSupport.waitUntil("sorted by score", () -> !activity.list.isEmpty() && "南京东路步行街".equals(activity.list.get(0).getSmPoi().getText()));
        assertEquals("评分最高", text(activity, R.id.tvSearchType));

        // the tab shows the genres; 美食 then its first sub-genre lists that sub-genre's places only
        activity.onTabReselected(0);
        // Reselecting tab 0 fills the left list asynchronously. Five rows are expected before any
        // click.
        AppTestSupport.waitUntil("the genres", () -> {
            ListView left = (ListView) activity.findViewById(R.id.list_view_left);
            return left != null && left.getAdapter().getCount() == 5;
        });
        ListView left = (ListView) activity.findViewById(R.id.list_view_left);
        // Position 2 of the left list selects 美食. Its two sub-genres fill the right list at once,
        // and picking position 0 reloads the places for that sub-genre.
        left.performItemClick(null, 2, 2);
        ListView right = (ListView) activity.findViewById(R.id.list_view_right);
        assertEquals(2, right.getAdapter().getCount());
        right.performItemClick(null, 0, 0);
        AppTestSupport.waitUntil("the 本帮菜 places", () -> names(activity.list).contains("老吉士酒家"));
        // Exactly one place remains for the sub-genre, and the header text names it.
        assertEquals(1, activity.list.size());
        assertTrue(text(activity, R.id.categoryType).contains("本帮菜"));
    }

    @Test
    public void nearbyWithNothingAroundSaysSo() {
        // A nearby query around a point that has no places in the served data. The empty answer
        // shows up only as a toast, and the list stays empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListForAreaActivity.class);
        intent.putExtra("KEY_IS_QUERY_NEARBY", true);
        // An empty AreaBean, so no area narrows the query.
        intent.putExtra("KEY_AREA", new AreaBean());
        intent.putExtra("KEY_GENRE", ObjectUtils.iniGenre("0012000000", "-2", "全部分类"));
        intent.putExtra("KEY_LAT_FOR_QUERY_NEARBY", 10.0);
        intent.putExtra("KEY_LNG_FOR_QUERY_NEARBY", 10.0);
        CategoryListForAreaActivity activity = open(CategoryListForAreaActivity.class, intent);
        AppTestSupport.waitUntil("the empty answer", () -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.list.isEmpty());
    }

    @Test
    public void placePageShowsDetailsStarsLikesCommentsCouponsAndDistance() {
        MapOfPoiActivity page = placePage(genreList("购物生活"), "新天地");
        assertEquals("新天地", text(page, R.id.map_detail_text));
        // no score of its own: the average of its 11 comments (45 / 11)
        AppTestSupport.waitUntil("the stars", () -> "4.1分".equals(text(page, R.id.score)));
        // The page itself shows three comment rows, while the count label gives the total of 11.
        AppTestSupport.waitUntil("three comments", () -> ((ViewGroup) page.findViewById(R.id.poi_comments)).getChildCount() == 3);
        assertEquals("评论（11）", text(page, R.id.poi_comment_count));
        AppTestSupport.waitUntil("the coupon", () -> ((ViewGroup) page.findViewById(R.id.layout_coupon)).getChildCount() == 1);
        assertEquals("有效期限: 2027-03-31", ((TextView) page.findViewById(R.id.coupon_subtitle)).getText().toString());

        // other users' likes of the place stay on the server: the count goes up by this one
        int likesBefore = page.poiWrapper.getSmPoi().getLikeCnt();
        // The like goes to the server. On success the page raises its own count by one and marks
        // the place as liked with 1, both checked below.
        page.findViewById(R.id.like_1).performClick();
        AppTestSupport.waitUntil("the like", () -> "喜爱成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(likesBefore + 1, page.poiWrapper.getSmPoi().getLikeCnt());
        assertEquals(1, page.poiWrapper.getSmPoi().getIsLike());

        // map_tab_btn_3 toggles: the first click selects its label and the second click deselects
        // it.
        page.findViewById(R.id.map_tab_btn_3).performClick();
        assertTrue(page.findViewById(R.id.map_tab_tv_3).isSelected());
        page.findViewById(R.id.map_tab_btn_3).performClick();
        assertTrue(!page.findViewById(R.id.map_tab_tv_3).isSelected());

        // opened with no distance yet (as from the liked places): about 1.2 km north of my position
        MapOfPoiActivity.launcherActivity(page, new PoiWrapper(page.poiWrapper.getSmPoi()), MapOfPoiActivity.COME_FROM_MY_LOVE);
        MapOfPoiActivity liked = open(MapOfPoiActivity.class, next(page, MapOfPoiActivity.class));
        // The saved position and the location callback use the same coordinates, so the shown
        // distance comes from that point whichever of the two the page reads.
        SaveUtils.saveCurrMyLatLng(liked, "31.2304", "121.4737");
        liked.getLocaSucc(31.2304, 121.4737);
        assertEquals("1.2km", text(liked, R.id.distance));
    }

    @Test
    public void nearbyFromThePlaceReloadsTheListByDistance() {
        CategoryListForGenreActivity list = genreList("购物生活");
        MapOfPoiActivity page = placePage(list, "新天地");
        // map_tab_btn_1 finishes the page with result code 1001. The two activities were built
        // separately, so the test hands that result to the list with receiveResult.
        page.findViewById(R.id.map_tab_btn_1).performClick();
        assertEquals(1001, shadowOf(page).getResultCode());
        shadowOf(list).receiveResult(page.getIntent(), 1001, shadowOf(page).getResultIntent());
        // The nearby reload is centred on the place, so it comes first. More than five places must
        // be listed.
        AppTestSupport.waitUntil("the places near 新天地", () -> !list.list.isEmpty() && "新天地".equals(list.list.get(0).getSmPoi().getText())
                && list.list.size() > 5);
        // Distances must not decrease from row to row. Equal distances are allowed.
        for (int i = 1; i < list.list.size(); i++) {
            assertTrue(list.list.get(i - 1).getDistance() <= list.list.get(i).getDistance());
        }
    }

    @Test
    public void allCommentsComeTenAPageAndOpenTheirPictures() {
        MapOfPoiActivity page = placePage(genreList("购物生活"), "新天地");
        AppTestSupport.waitUntil("comments", () -> ((ViewGroup) page.findViewById(R.id.poi_comments)).getChildCount() == 3);
        page.findViewById(R.id.poi_all_comment).performClick();
        AllCommentActivity all = open(AllCommentActivity.class, next(page, AllCommentActivity.class));
        XListView listView = (XListView) all.findViewById(R.id.all_comment);
        // The 11 comments come as a page of 10 and a page of 1.
        AppTestSupport.waitUntil("page 1", () -> rows(listView) == 10);
        // Each onLoadMore asks for the next page. The third request finds nothing more and shows
        // the toast.
        all.onLoadMore();
        AppTestSupport.waitUntil("page 2", () -> rows(listView) == 11);
        all.onLoadMore();
        // Moves the looper's clock one second so delayed posts from the last load run before the
        // toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitUntil("the end", () -> "暂无更多评论".equals(ShadowToast.getTextOfLatestToast()));

        // the newest comment has a picture
        View row = listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView);
        View pictures = row.findViewById(R.id.comment_images);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) pictures;
        // Drains every intent queued so far, so next() below can only see the one started by the
        // picture click.
        while (started(all) != null) {
            // what was started before
        }
        strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
        ImageShower imageShower = open(ImageShower.class, next(all, ImageShower.class));
        // The viewer's title reads picture 1 of 1, since the comment has a single picture.
        assertEquals("1/1", ((TitleView) imageShower.findViewById(R.id.titleView)).getTitleView().getText().toString());
    }

    @Test
    public void couponShowsItsTitleAndInfos() {
        MapOfPoiActivity page = placePage(genreList("购物生活"), "新天地");
        AppTestSupport.waitUntil("the coupon", () -> ((ViewGroup) page.findViewById(R.id.layout_coupon)).getChildCount() == 1);
        page.findViewById(R.id.rl_coupon_explain).performClick();
        CouponActivity coupon = open(CouponActivity.class, next(page, CouponActivity.class));
        assertEquals("新天地 95折优惠", text(coupon, R.id.tv_title));
        // The coupon page lists two info rows and shows its image block.
        assertEquals(2, ((ViewGroup) coupon.findViewById(R.id.ll_content)).getChildCount());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.ll_image).getVisibility());
    }

    @Test
    public void writtenCommentWithAPhotoAppearsAmongThePlacesComments() throws Exception {
        // 田子坊 has no comments yet
        MapOfPoiActivity page = placePage(genreList("购物生活"), "田子坊");
        page.findViewById(R.id.poi_write_comment).performClick();
        Intent write = started(page);
        PicPublishedActivity pic = open(PicPublishedActivity.class, write);
        TextView publish = ((TitleView) pic.findViewById(R.id.titleView)).getFunctionView();

        // With the text empty, publishing only shows a toast.
        publish.performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

        // a photo picked from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ((android.widget.AdapterView<?>) pic.findViewById(R.id.gv_pic_published)).performItemClick(null, 0, 0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册中选取").performClick();
        Intent album = started(pic);
        // A real 40×30 JPEG in the cache folder, so the path returned as the album's result points
        // at a readable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The album's answer is a String list under select_result. Once it fills slot 0, clicking
        // that slot again opens the photo preview instead of the dialog.
        shadowOf(pic).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        ((android.widget.AdapterView<?>) pic.findViewById(R.id.gv_pic_published)).performItemClick(null, 0, 0);
        assertEquals(PicSeePhotoActivity.class.getName(), started(pic).getComponent().getClassName());

        ((TextView) pic.findViewById(R.id.et_pic_published)).setText("新年的灯光秀很好看");
        publish.performClick();
        // The wait needs both the success toast and the write screen finishing, so the post must
        // have gone through.
        AppTestSupport.waitUntil("posted", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && pic.isFinishing());

        // The RESULT_OK answer to the write request makes the page load its comments again. The
        // new comment is then the first row, with its text and a visible picture strip.
        shadowOf(page).receiveResult(write, Activity.RESULT_OK, null);
        AppTestSupport.waitUntil("the new comment", () -> "评论（1）".equals(text(page, R.id.poi_comment_count)));
        View first = ((ViewGroup) page.findViewById(R.id.poi_comments)).getChildAt(0);
        assertEquals("新年的灯光秀很好看", ((TextView) first.findViewById(R.id.comment_revue)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.comment_images).getVisibility());
    }

    @Test
    public void screensThatNothingStartsOpenByIntent() {
        // These screens are opened straight from an intent, with no click leading to them.
        AreaSearchActivity area = open(AreaSearchActivity.class, new Intent());
        AppTestSupport.waitUntil("the areas", () -> withText(area.getWindow().getDecorView(), "行政区域") != null);
        assertNotNull(withText(area.getWindow().getDecorView(), "黄浦区"));

        CategoryListForGenreActivity host = genreList("都市美景");
        // commitNow adds each fragment to the genre list's container at once. Their areas then
        // come from the server, which is why the check waits.
        host.getSupportFragmentManager().beginTransaction().add(R.id.id_category_container, new CategoryAreaFragment()).commitNow();
        host.getSupportFragmentManager().beginTransaction().add(R.id.id_category_container, new CategoryAreaFragment2()).commitNow();
        AppTestSupport.waitUntil("the area fragments' areas", () -> withText(host.getWindow().getDecorView(), "上海") != null);

        // The map screen needs no extras. The check only looks for its base view.
        MapActivity map = open(MapActivity.class, new Intent());
        assertNotNull(map.findViewById(R.id.baseView));
    }
}
