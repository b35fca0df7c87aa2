/*
 * Robolectric tests for route planning: choosing start and goal, searching by train and by car,
 * the result list, the route map with walking navigation, route detail and saving. Other tests
 * cover choosing a place by word with paging or by long tap on a map, refusals when start equals
 * goal or maps are offline, and a navigation setting toggle. Robolectric does not open a started
 * activity, so each test takes the Intent an activity started, checks its target class, and opens
 * that Intent itself. Picker results are fed back with receiveResult. Waiting on asynchronous work
 * goes through AppTestSupport.waitUntil.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.navisdk.NaviLocalManager;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.transfer.NaviResultActivity;
import com.lorlalio.EYShangHai.activity.transfer.RouteDetail;
import com.lorlalio.EYShangHai.activity.transfer.RouteMapDetailActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferSelectAddressActivity;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.view.LoadMoreListView;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routes: start and goal, search by train, the route list, a route on the map with navigation, its steps, saving; a second search, by car. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Fixed stations used as goal and start; only their Chinese names are asserted on, as the
     * texts the screens show.
     */
    private static final Poi TOKYO_STATION = new Poi(11, "E001", "东京站", "東京駅", "东京都千代田区丸之内1丁目", true, new Point(128452320L, 503161560L));
    private static final Poi SHIBUYA_STATION = new Poi(12, "E002", "涩谷站", "渋谷駅", "东京都涩谷区", true, new Point(128368800L, 502925760L));

    @Before
    public void setUp() {
        // Starts the test server before every test, so each test can run alone.
        AppTestSupport.startServer();
    }

    /**
     * Waits with peekNextStartedActivity, which leaves the Intent recorded, then consumes it with
     * getNextStartedActivity and checks its target class. The Intent is returned so the caller can
     * open the started activity. The wait's label is the expected class's simple name.
     */
    private static Intent waitStarted(Activity from, Class<?> expected) {
        AppTestSupport.waitUntil(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent picked(Poi poi) {
        // Builds the result data a place picker hands back: the place wrapped in an SmPoi under
        // the key poi.
        return new Intent().putExtra("poi", new SmPoi(poi));
    }

    @Test
    public void routes_trainSearchListMapNaviDetailSaveAndSearchAgain() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class);
        start.putExtra("transferType", 1);
        // With the goal passed in the Intent, the end field shows the goal's name as soon as the
        // activity opens.
        start.putExtra("goal", SHIBUYA_STATION);
        TransferActivity transfer = open(TransferActivity.class, start);
        assertEquals("涩谷站", ((TextView) transfer.findViewById(R.id.edit_end)).getText().toString());

        // 选择出发地后自动检索
        transfer.findViewById(R.id.edit_start).performClick();
        Intent pick = waitStarted(transfer, TransferSelectAddressActivity.class);
        // Delivers the picker's result to TransferActivity as if TransferSelectAddressActivity had
        // finished with RESULT_OK and Tokyo Station.
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, picked(TOKYO_STATION));
        // With both ends set, the search runs on its own and starts the result list. The key is
        // read as spelled, route_restult_jp.
        Intent resultIntent = waitStarted(transfer, NaviResultActivity.class);
        assertNotNull(resultIntent.getStringExtra("route_restult_jp"));
        // 日文只用于第二次请求，应用的语言仍是中文
        assertEquals("zh-cn", CommonSetting.getLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);

        // Opened from the very Intent TransferActivity started, so the screen sees exactly the
        // extras the search produced.
        NaviResultActivity result = open(NaviResultActivity.class, resultIntent);
        assertEquals("东京站", ((TextView) result.findViewById(R.id.start_text)).getText().toString());
        ListView routes = (ListView) result.findViewById(R.id.listview);
        assertTrue(routes.getAdapter().getCount() >= 1);
        // The row is built through getView and clicked at position 0, which must start the route
        // map for the first route.
        View row = routes.getAdapter().getView(0, null, routes);
        assertTrue(((TextView) row.findViewById(R.id.route_name)).getText().length() > 0);
        routes.performItemClick(row, 0, 0);
        Intent mapIntent = waitStarted(result, RouteMapDetailActivity.class);

        RouteMapDetailActivity map = open(RouteMapDetailActivity.class, mapIntent);
        // The bottom panel becomes visible once the route has been drawn, so it serves as the
        // signal to go on.
        AppTestSupport.waitUntil("route drawn", () -> map.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        // 默认现金：路线列表与状态行的票价相同
        ListView buses = (ListView) map.findViewById(R.id.lv_bus);
        String fare = ((TextView) buses.getAdapter().getView(0, null, buses).findViewById(R.id.diatance)).getText().toString();
        // Keeps the text after the last space as the fare. For example, a text ending in " 210"
        // gives "210"; a text without a space is kept whole, since lastIndexOf returns -1.
        fare = fare.substring(fare.lastIndexOf(' ') + 1);
        // The fare is passed as the failure message. The status line must contain the label
        // followed by two spaces and the same fare.
        assertTrue(fare, ((TextView) map.findViewById(R.id.detail)).getText().toString().contains("票价  " + fare));
        map.findViewById(R.id.btn_navi_walk).performClick();
        AppTestSupport.waitUntil("navigation", () -> map.findViewById(R.id.naviLayout).getVisibility() == View.VISIBLE);
        // Leaving navigation asks for confirmation; clicking the dialog's positive button must
        // hide the navigation layout again.
        map.findViewById(R.id.n_nali_del).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        AppTestSupport.waitUntil("navigation left", () -> map.findViewById(R.id.naviLayout).getVisibility() != View.VISIBLE);

        // 路线详情，保存
        map.findViewById(R.id.viewDetail).performClick();
        Intent detailIntent = waitStarted(map, RouteDetail.class);
        RouteDetail detail = open(RouteDetail.class, detailIntent);
        // The saved count is taken before clicking save, so waiting for one more works whatever
        // routes earlier runs left stored.
        int saved = new NaviLocalManager().fetchAllRoutes().size();
        // station to station: its walks (0 m) and the ride are steps, not one walk
        assertTrue(((android.view.ViewGroup) detail.findViewById(R.id.content)).getChildCount() > 1);
        detail.findViewById(R.id.btn_save).performClick();
        // A fresh NaviLocalManager is created on each poll, so every check reads the stored routes
        // anew.
        AppTestSupport.waitUntil("saved", () -> new NaviLocalManager().fetchAllRoutes().size() == saved + 1);

        // 第二次检索也能找到路线；驾车不加途经点也能找到
        transfer.findViewById(R.id.confirm).performClick();
        waitStarted(transfer, NaviResultActivity.class);
        // Tab 2 is selected by calling onTabReselected directly. From this tab, confirming starts
        // RouteMapDetailActivity without a result list in between.
        transfer.onTabReselected(2);
        transfer.findViewById(R.id.confirm).performClick();
        RouteMapDetailActivity carMap = open(RouteMapDetailActivity.class, waitStarted(transfer, RouteMapDetailActivity.class));
        AppTestSupport.waitUntil("car route drawn", () -> carMap.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        carMap.findViewById(R.id.viewDetail).performClick();
        RouteDetail carDetail = open(RouteDetail.class, waitStarted(carMap, RouteDetail.class));
        // 驾车详情：起点、转弯、终点，而不是一段步行
        TextView carStart = (TextView) ((android.view.ViewGroup) carDetail.findViewById(R.id.content)).getChildAt(0).findViewById(R.id.strat_text);
        assertEquals("起点(东京站)", carStart.getText().toString());
        // 驾车是一次乘车，不算换乘
        assertEquals("换乘  0回", ((TextView) carDetail.findViewById(R.id.statetions)).getText().toString());
    }

    /** Adds n places of a kind, named name + number, to the SDK stand-in's data set; the caller removes them again. */
    static List<JSONObject> addPlaces(String kind, String name, String parent, int n) throws Exception {
        // Ids run from 9000 upward and restart at 9000 on each call. Code is kind plus index, and
        // text is name plus index. For example, kind poi, name 测试poi and i 0 give code poi0 and
        // text 测试poi0. The same JSONObject instances are returned, so the caller can hand them to
        // removeAll.
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            added.add(new JSONObject().put("id", 9000 + i).put("kind", kind).put("code", kind + i).put("text", name + i).put("parent", parent));
        }
        SearchCgiRequest.places(RuntimeEnvironment.getApplication()).addAll(added);
        return added;
    }

    @Test
    public void choosePlace_byWordPageByPageAndByLongTapOnMap() throws Exception {
        // Opened without extras, so the picker shows its plain word search.
        TransferSelectAddressActivity select = open(TransferSelectAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferSelectAddressActivity.class));
        LoadMoreListView pages = (LoadMoreListView) select.findViewById(R.id.resultListview);
        List<JSONObject> added = new ArrayList<>();
        try {
            // 31 places of each of three kinds are added, 93 in all, each named with the word
            // searched for below.
            for (String kind : new String[] {"poi", "eki", "address"}) {
                added.addAll(addPlaces(kind, "测试" + kind, "", 31));
            }
            ((TextView) select.findViewById(R.id.edit_search)).setText("测试");
            // The first page is expected to hold 90 rows, 30 of each kind, with the footer left
            // out of the count.
            AppTestSupport.waitUntil("page 1", () -> pages.getAdapter().getCount() - pages.getFooterViewsCount() == 90);
            // Selecting the last row, waiting until it is visible, and then reporting an idle
            // scroll state is what makes the list ask for its next page.
            pages.setSelection(89);
            AppTestSupport.waitUntil("the list's end", () -> pages.getLastVisiblePosition() >= pages.getCount() - 1);
            pages.onScrollStateChanged(pages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // 第二页只有每类的第31条
            AppTestSupport.waitUntil("page 2", () -> pages.getAdapter().getCount() - pages.getFooterViewsCount() > 90);
            // 93 = 90 from the first page plus the 31st place of each of the three kinds.
            assertEquals(93, pages.getAdapter().getCount() - pages.getFooterViewsCount());
        } finally {
            // Removal runs in finally, so the added places are gone for later tests even when an
            // assertion above fails.
            SearchCgiRequest.places(RuntimeEnvironment.getApplication()).removeAll(added);
        }

        ((TextView) select.findViewById(R.id.edit_search)).setText("涩谷");
        // The same list view as pages, read through its ListView type for the plain item lookup.
        ListView result = (ListView) select.findViewById(R.id.resultListview);
        // the last search's rows stand until the new answer replaces them
        AppTestSupport.waitUntil("places", () -> result.getAdapter().getCount() - result.getFooterViewsCount() >= 1
                && ((com.lorlalio.EYShangHai.bean.category.PoiWrapper) result.getAdapter().getItem(0)).getSmPoi().getText().contains("涩谷"));
        // A null view at position 0 picks the first result; the picker must finish with RESULT_OK
        // and the picked SmPoi under poi.
        result.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(((SmPoi) shadowOf(select).getResultIntent().getSerializableExtra("poi")).getText().contains("涩谷"));

        com.lorlalio.EYShangHai.activity.transfer.SelectMapAddressActivity map = open(com.lorlalio.EYShangHai.activity.transfer.SelectMapAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.lorlalio.EYShangHai.activity.transfer.SelectMapAddressActivity.class));
        // Reflection here goes through getClass() on the activity and the controller, so each
        // field must be declared on that runtime class itself.
        java.lang.reflect.Field f = map.getClass().getDeclaredField("mMapController");
        f.setAccessible(true);
        Object controller = f.get(map);
        java.lang.reflect.Field l = controller.getClass().getDeclaredField("longTapListener");
        l.setAccessible(true);
        // 涩谷区附近长按
        ((net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener) l.get(controller)).onLongTap(128390000L, 502913000L);
        java.lang.reflect.Field b = controller.getClass().getDeclaredField("balloons");
        b.setAccessible(true);
        // A balloon appears on the map once the long-tapped spot has been resolved to a place. The
        // list is polled until non-empty, and the checked IllegalAccessException is wrapped so it
        // can be thrown from the lambda.
        AppTestSupport.waitUntil("balloon", () -> {
            try {
                return !((java.util.List<?>) b.get(controller)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        map.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Confirming returns a Poi, not an SmPoi, under poi, named after the ward that was
        // long-tapped.
        assertEquals("涩谷区", ((Poi) shadowOf(map).getResultIntent().getSerializableExtra("poi")).getText());
    }

    @Test
    public void routes_refusedWhenOfflineOrStartIsGoal() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class);
        start.putExtra("transferType", 1);
        start.putExtra("goal", SHIBUYA_STATION);
        TransferActivity transfer = open(TransferActivity.class, start);
        transfer.findViewById(R.id.edit_start).performClick();
        Intent pick = waitStarted(transfer, TransferSelectAddressActivity.class);
        // Picking the goal station as the start must be refused with a toast containing 相同, and
        // nothing may be started.
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, picked(SHIBUYA_STATION));
        // Any toast ends the wait; the content is checked after it.
        AppTestSupport.waitUntil("toast", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("相同"));
        assertEquals(null, shadowOf(transfer).getNextStartedActivity());

        // The same pick Intent is reused, so the second result arrives under the same request code
        // as the first.
        net.datacom.zenrin.nw.android2.app.navi.CommonSetting.setMapOffline(true);
        try {
            shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, picked(TOKYO_STATION));
            // Offline, a valid pick must show the offline toast loaded from the resources and
            // start nothing.
            AppTestSupport.waitUntil("offline toast", () -> transfer.getString(R.string.toast_error_offline_enabled)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(transfer).getNextStartedActivity());
        } finally {
            // Reset in finally, so the offline setting does not carry into other tests even when
            // this one fails.
            net.datacom.zenrin.nw.android2.app.navi.CommonSetting.setMapOffline(false);
        }
    }

    @Test
    public void naviSettings_togglesAreStored() {
        com.lorlalio.EYShangHai.activity.transfer.NaviSettingActivity settings = open(com.lorlalio.EYShangHai.activity.transfer.NaviSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.lorlalio.EYShangHai.activity.transfer.NaviSettingActivity.class));
        // The value is read first and the test expects its negation, so it holds whichever state
        // the stored setting starts in.
        boolean vibration = net.datacom.zenrin.nw.android2.app.navi.CommonSetting.isVibration();
        settings.findViewById(R.id.vibration).performClick();
        assertEquals(!vibration, net.datacom.zenrin.nw.android2.app.navi.CommonSetting.isVibration());
        // Both the stored setting and the view's selected state must flip together.
        assertEquals(!vibration, settings.findViewById(R.id.vibration).isSelected());
    }
}
