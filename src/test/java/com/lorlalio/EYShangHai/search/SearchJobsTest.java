/*
 * Robolectric tests for place search, trip search, favourites and the address tree. Each screen is
 * opened from its own Intent and driven through its views. Every test starts the test server
 * first, then types or clicks and polls with AppTestSupport.waitUntil for asynchronous results.
 * Result counts go through rows, which leaves out header and footer views. Started activities are
 * checked and consumed with next, and the history and favourite DAOs are cleared before a test
 * counts their rows. The address-tree test borrows RoutesTest.addPlaces to enlarge one level and
 * removes the added places again in finally.
 */
package com.lorlalio.EYShangHai.search;

import static com.lorlalio.EYShangHai.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.AddressMapForOnePoiActivity;
import com.lorlalio.EYShangHai.activity.search.AddressSearchActivity;
import com.lorlalio.EYShangHai.activity.search.SearchActivity;
import com.lorlalio.EYShangHai.activity.search.SearchTripActivity;
import com.lorlalio.EYShangHai.activity.trip.TripWebViewActivity;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.db.SearchPoiDao;
import com.lorlalio.EYShangHai.db.SearchTripDao;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Place search, trip search and the address tree, each from its Intent, against the stand-in server and SDK. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Consumes the next started Intent without waiting, so it fits only where the start happens at
     * once or after a separate wait. It fails with the activity's simple name when nothing was
     * started.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor action handling, as
     * pressing the keyboard's search key would.
     */
    private static void search(Activity activity, String text) {
        EditText edit = (EditText) activity.findViewById(R.id.edit_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int rows(ListView list) {
        // Once header or footer views are added, a ListView wraps its adapter and the count
        // includes them, so both are subtracted. For example, 12 items with one header and one
        // footer give 10. With no adapter yet, the result is 0, so polling before the first load
        // does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchPlaces_hotWordSearchOpensPlaceAndKeepsHistory() {
        // The ActivityController is kept for the pause and resume cycle later; visible() attaches
        // the activity's window.
        org.robolectric.android.controller.ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().visible();
        SearchActivity activity = controller.get();
        // History is cleared so the count after one opened result is exactly 1.
        new SearchPoiDao(activity).clear();
        TextView hot = (TextView) activity.findViewById(R.id.tag_btn_1);
        // The hot words arrive after the activity opens, so the first tag's text is polled until
        // it shows 外滩.
        AppTestSupport.waitUntil("hot words", () -> "外滩".equals(hot.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_hot_2).getVisibility());

        // 热词即检索词：自有服务器的结果（不足10条）之后接着追加SDK的结果
        hot.performClick();
        ListView result = (ListView) activity.findViewById(R.id.resultListview);
        // At least two rows are awaited, since the results are built from more than one source.
        AppTestSupport.waitUntil("results", () -> rows(result) >= 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayout).getVisibility());
        PoiWrapper first = (PoiWrapper) result.getAdapter().getItem(0);
        assertTrue(first.getSmPoi().getText().contains("外滩"));

        // Clicking the first result must open the place map for the same code and record one
        // history entry.
        result.performItemClick(result.getChildAt(0), 0, 0);
        Intent map = next(activity, AddressMapForOnePoiActivity.class);
        assertEquals(first.getSmPoi().getCode(), ((PoiWrapper) map.getSerializableExtra("KEY_POI_WRAPPER")).getSmPoi().getCode());
        assertEquals(1, new SearchPoiDao(activity).list().size());

        // 清空历史
        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        ListView history = (ListView) activity.findViewById(R.id.listview);
        controller.pause().resume();
        assertEquals(1, rows(history));
        // The footer row clears the history. Afterwards both the DAO and the list must be empty.
        View foot = findFooter(history);
        foot.performClick();
        assertEquals(0, new SearchPoiDao(activity).list().size());
        assertEquals(0, rows(history));
    }

    private static View findFooter(ListView list) {
        // The last adapter position is the footer, and the wrapping adapter's getView returns the
        // footer view itself for it, so this returns the clickable footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void searchPlaces_addressTypeUsesSdkSearch() {
        SearchActivity activity = open(SearchActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class));
        // Selects the second search type before searching, which must give exactly one address
        // row, 涩谷区.
        activity.findViewById(R.id.tag_btn_type_2).performClick();
        search(activity, "涩谷");
        ListView result = (ListView) activity.findViewById(R.id.resultListview);
        AppTestSupport.waitUntil("address results", () -> rows(result) == 1);
        assertEquals("涩谷区", ((PoiWrapper) result.getAdapter().getItem(0)).getSmPoi().getText());
    }

    @Test
    public void searchTrips_byNameOpensTripAndKeepsHistory() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchTripActivity.class);
        // searchType 0, with the trip history cleared so the later count of 1 is exact.
        intent.putExtra("searchType", 0);
        SearchTripActivity activity = open(SearchTripActivity.class, intent);
        new SearchTripDao(activity).clear();
        search(activity, "一日");
        ListView result = (ListView) activity.findViewById(R.id.resultListview);
        AppTestSupport.waitUntil("trips", () -> rows(result) >= 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayout).getVisibility());
        // Positions count header views, so passing getHeaderViewsCount() clicks the first data
        // row.
        result.performItemClick(null, result.getHeaderViewsCount(), 0);
        Intent trip = next(activity, TripWebViewActivity.class);
        assertNotNull(trip.getSerializableExtra("tripBean"));
        assertEquals(1, new SearchTripDao(activity).list().size());
    }

    @Test
    public void searchTrips_recommendationsOpenTheme() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchTripActivity.class);
        // searchType 2 must return exactly one recommendation for the word searched.
        intent.putExtra("searchType", 2);
        SearchTripActivity activity = open(SearchTripActivity.class, intent);
        search(activity, "豫园");
        ListView result = (ListView) activity.findViewById(R.id.resultListview);
        AppTestSupport.waitUntil("recommendations", () -> rows(result) == 1);
        result.performItemClick(null, result.getHeaderViewsCount(), 0);
        // This start happens asynchronously, so it is awaited with peek before next consumes it.
        AppTestSupport.waitUntil("detail", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = next(activity, com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity.class);
        // The detail screen receives a list extra holding the single chosen recommendation.
        assertEquals(1, ((java.util.List<?>) detail.getSerializableExtra("list")).size());
    }

    @Test
    public void lookUpAddress_treeDownToPlaceAndAllPagesOfALongLevel() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddressSearchActivity.class);
        intent.putExtra("type", 0);
        AddressSearchActivity activity = open(AddressSearchActivity.class, intent);
        // The list is looked up again on every poll, because each level of the tree may show a new
        // ListView. The top level must hold two entries.
        AppTestSupport.waitUntil("prefectures", () -> list(activity) != null && list(activity).getAdapter().getCount() == 2);
        ListView top = list(activity);
        top.performItemClick(null, 0, 0);
        // Waits for a different ListView instance than the top one, holding three entries;
        // checking the count alone could match the old list.
        AppTestSupport.waitUntil("wards", () -> list(activity) != top && list(activity).getAdapter() != null
                && list(activity).getAdapter().getCount() == 3);
        // Position 2 on that level must open the place map for 涩谷区.
        list(activity).performItemClick(null, 2, 0);
        Intent map = next(activity, AddressMapForOnePoiActivity.class);
        assertEquals("涩谷区", ((PoiWrapper) map.getSerializableExtra("KEY_POI_WRAPPER")).getSmPoi().getText());

        // 返回上一级
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        AppTestSupport.waitUntil("back to top", () -> list(activity).getAdapter().getCount() == 2);

        // 大阪府下有66个地址：逐页加载到最后一页
        List<JSONObject> added = RoutesTest.addPlaces("address", "町", "27", 65);
        try {
            ListView top2 = list(activity);
            top2.performItemClick(null, 1, 0);
            // The wait ends only when a new list holds all 66 rows, so every page of this level
            // must have been loaded.
            AppTestSupport.waitUntil("66 places", () -> list(activity) != top2 && list(activity).getAdapter() != null
                    && list(activity).getAdapter().getCount() == 66);
        } finally {
            // Removal runs in finally, so the shared place data returns to its former state even
            // when the wait times out.
            SearchCgiRequest.places(org.robolectric.RuntimeEnvironment.getApplication()).removeAll(added);
        }
    }

    private static ListView list(AddressSearchActivity activity) {
        // Re-queried on each call because the shown list can change between levels.
        return (ListView) activity.findViewById(R.id.listview);
    }

    @Test
    public void searchPlaces_favouriteTabOpensCollectedPlace() {
        SearchActivity activity = open(SearchActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class));
        com.lorlalio.EYShangHai.db.CollectPoiDao dao = new com.lorlalio.EYShangHai.db.CollectPoiDao(activity);
        // Favourites are cleared so the tab shows exactly the one place added below.
        dao.clear();
        // 地图页收藏的SDK地点（银座三越）
        com.lorlalio.EYShangHai.bean.category.SmPoi smPoi = new com.lorlalio.EYShangHai.bean.category.SmPoi(new com.bratetor.sdklibrary.database.model.poi.Poi(
                23, "P003", "银座三越", "銀座三越", "东京都中央区银座4丁目", true, new com.bratetor.sdklibrary.database.model.poi.Point(128416320L, 503154720L)));
        // The bean stores only code, code type and text, no coordinates. The start of the map
        // activity after the click is therefore awaited rather than read at once.
        com.lorlalio.EYShangHai.db.CollectPoiBean bean = new com.lorlalio.EYShangHai.db.CollectPoiBean();
        bean.setCode(smPoi.getCode());
        bean.setCodeType(smPoi.getCodeType());
        bean.setText(smPoi.getText());
        dao.add(bean);

        // Tab 1 is selected by calling onTabReselected directly, which must show the favourites
        // list with its one row.
        activity.onTabReselected(1);
        ListView collect = (ListView) activity.findViewById(R.id.collectListview);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(1, rows(collect));
        collect.performItemClick(null, 0, 0);
        AppTestSupport.waitUntil("place looked up", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = next(activity, AddressMapForOnePoiActivity.class);
        // The opened map must show the collected place's name, passed in the Intent as a
        // PoiWrapper.
        assertEquals("银座三越", ((PoiWrapper) map.getSerializableExtra("KEY_POI_WRAPPER")).getSmPoi().getText());
    }
}
