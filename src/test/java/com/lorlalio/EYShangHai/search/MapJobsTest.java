/*
 * Robolectric tests that open the map screens with hand-built Intents and drive them as a user
 * would. Each test starts the test server through AppTestSupport, then uses reflection to reach
 * private fields of the activities and of MapController. These fields give the drawn icons and
 * polylines, and the listeners that the tests fire directly. Assertions check views, DAO rows,
 * started activities and services, and toasts. Asynchronous work is awaited with
 * AppTestSupport.waitUntil polling rather than read once. The offline-map test starts
 * MapDownloadService by hand and watches its progress broadcasts to check the queue order and when
 * the service stops.
 */
package com.lorlalio.EYShangHai.search;

import static com.lorlalio.EYShangHai.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratetor.map.app.model.CacheItem;
import com.bratetor.map.app.service.MapDownloadService;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.map.FragmentMap;
import com.lorlalio.EYShangHai.activity.map.MapDownloadActivity;
import com.lorlalio.EYShangHai.activity.map.NearByMapActivity;
import com.lorlalio.EYShangHai.activity.search.AddressMapForOnePoiActivity;
import com.lorlalio.EYShangHai.activity.search.AddressMapForTripActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.db.CollectPoiDao;

import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapIconsClickListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A place and a trip day on the Zenrin map stand-in, the nearby map, and the offline maps with their download service. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Fixed places shared by the tests as Intent payloads; of their fields only the Chinese name
     * text is asserted on later, as the detail text shown for the place.
     */
    private static final Poi TOKYO_TOWER = new Poi(21, "P001", "东京塔", "東京タワー", "东京都港区芝公园4丁目", true, new Point(128370960L, 503083440L));
    private static final Poi PALACE = new Poi(22, "P002", "皇居", "皇居", "东京都千代田区千代田1-1", true, new Point(128466720L, 503110080L));

    /**
     * Runs before every test, so each test talks to a started server no matter which test runs
     * first.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Reads the field declared on cls, not on owner's runtime class, because getDeclaredField
     * finds only fields declared on that exact class. This lets a test reach fields a superclass
     * declares, such as mMapController on AddressMapBaseActivity. A wrong name throws
     * NoSuchFieldException. The unchecked cast to T means a wrong type surfaces as
     * ClassCastException only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Returns the controller's live icon list, so a later call sees icons added or removed since
     * the previous one.
     */
    private static List<Icon> icons(MapController controller) throws Exception {
        return field(controller, MapController.class, "icons");
    }

    @Test
    public void placeOnMap_showsPlaceCollectsAndOpensRoute() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressMapForOnePoiActivity.class);
        // The place travels wrapped in a PoiWrapper, and the come-from code 1 is passed as given.
        intent.putExtra("KEY_POI_WRAPPER", new PoiWrapper(TOKYO_TOWER));
        intent.putExtra("KEY_COME_FROM", 1);
        AddressMapForOnePoiActivity activity = open(AddressMapForOnePoiActivity.class, intent);
        TextView name = (TextView) activity.findViewById(R.id.map_detail_text);
        // The detail text is filled in after the activity opens, so the check polls until the name
        // equals the place's text instead of reading it once.
        AppTestSupport.waitUntil("place shown", () -> "东京塔".equals(name.getText().toString()));
        // The lookup names AddressMapBaseActivity explicitly, because the field is declared on
        // that base class and a lookup on the activity's own class would not find it.
        MapController controller = field(activity, com.lorlalio.EYShangHai.activity.search.AddressMapBaseActivity.class, "mMapController");
        assertFalse(icons(controller).isEmpty());

        // Counts are taken relative to before, so the check holds whatever favourites earlier
        // tests left in the database.
        CollectPoiDao dao = new CollectPoiDao(activity);
        int before = dao.list().size();
        // The favourite button toggles. The first click must add exactly one row and select the
        // tab label; the second click must remove that row and clear the selection, restoring the
        // original count.
        activity.findViewById(R.id.map_tab_btn_3).performClick();
        assertEquals(before + 1, dao.list().size());
        assertTrue(activity.findViewById(R.id.map_tab_tv_3).isSelected());
        activity.findViewById(R.id.map_tab_btn_3).performClick();
        assertEquals(before, dao.list().size());
        assertFalse(activity.findViewById(R.id.map_tab_tv_3).isSelected());

        activity.findViewById(R.id.map_tab_btn_2).performClick();
        // getNextStartedActivity consumes the recorded Intent, so a second call would return the
        // next start, not this one.
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertNotNull(route);
        assertEquals(TransferActivity.class.getName(), route.getComponent().getClassName());
    }

    @Test
    public void tripDayOnMap_drawsTheDaysPlaces() throws Exception {
        // One day holding two places, wrapped in a list of days, so KEY_SEL_DAY 0 selects the only
        // day.
        List<PoiWrapper> day = new ArrayList<>();
        day.add(new PoiWrapper(TOKYO_TOWER));
        day.add(new PoiWrapper(PALACE));
        List<List<PoiWrapper>> days = new ArrayList<>();
        days.add(day);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressMapForTripActivity.class);
        // The cast picks the Serializable overload of putExtra, since there is none for List;
        // ArrayList is Serializable, so the cast holds at run time.
        intent.putExtra("KEY_TRIP_POIWRAPPERS", (java.io.Serializable) days);
        intent.putExtra("KEY_SEL_DAY", 0);
        AddressMapForTripActivity activity = open(AddressMapForTripActivity.class, intent);
        MapController controller = field(activity, com.lorlalio.EYShangHai.activity.search.AddressMapBaseActivity.class, "mMapController");
        // The predicate cannot throw checked exceptions, so the reflective read is wrapped in
        // RuntimeException. At least two icons means both of the day's places were drawn.
        AppTestSupport.waitUntil("the day's icons", () -> {
            try {
                return icons(controller).size() >= 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Exactly one polyline is expected, joining the day's places in a single line rather than
        // one per pair.
        List<?> lines = field(controller, MapController.class, "polylines");
        assertEquals(1, lines.size());
    }

    @Test
    public void nearbyMap_longTapFindsPlacesAndIconOpensRoute() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearByMapActivity.class);
        intent.putExtra("type", 3);
        NearByMapActivity activity = open(NearByMapActivity.class, intent);
        // The nearby activity declares its own mMapController, so the lookup uses
        // NearByMapActivity.class here and not the base class used above.
        MapController controller = field(activity, NearByMapActivity.class, "mMapController");
        // Taking the long-tap listener from the controller lets the test trigger a long tap at
        // given map coordinates without synthesising touch events.
        OnMapLongTapListener longTap = field(controller, MapController.class, "longTapListener");
        // 东京站附近的便利店
        longTap.onLongTap(128452320L, 503161560L);
        // get() looks the field up on the activity's runtime class and wraps the checked
        // exceptions, which is what lets it run inside the waitUntil lambda.
        AppTestSupport.waitUntil("nearby stores", () -> !((List<?>) get(activity, "mPoiList")).isEmpty());
        List<Poi> pois = field(activity, NearByMapActivity.class, "mPoiList");
        assertEquals("丸之内便利店", pois.get(0).getText());

        // Icons with id 1 mark the found places. The loop keeps the last such icon and fails below
        // if there is none.
        OnMapIconsClickListener click = field(controller, MapController.class, "iconsClickListener");
        Icon poiIcon = null;
        for (Icon icon : icons(controller)) {
            if (icon.getId() == 1) {
                poiIcon = icon;
            }
        }
        assertNotNull(poiIcon);
        // Delivering the single icon to the click listener must reveal the go-to button, and
        // clicking that button must start TransferActivity.
        click.onIconClick(Collections.singletonList(poiIcon));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_go_to).getVisibility());
        activity.findViewById(R.id.iv_go_to).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), route.getComponent().getClassName());

        // 远处没有便利店：地图上只剩当前位置，不再留着刚才的店
        longTap.onLongTap(108000000L, 486000000L);
        // Only the latest toast is compared, so the wait ends once the no-stores message is the
        // newest toast shown.
        AppTestSupport.waitUntil("no stores", () -> "附近无便利店".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Every icon left must have id 0, the one kind the earlier loop did not pick. This shows
        // the place icons from the first long tap were removed, not merely hidden.
        for (Icon icon : icons(controller)) {
            assertEquals(0, icon.getId());
        }
    }

    /**
     * Unlike field, this reads only fields declared directly on the owner's own class. It turns
     * every reflective failure into an unchecked exception for use in lambdas.
     */
    private static Object get(Object owner, String name) {
        try {
            return field(owner, owner.getClass(), name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void mapTabInTheHomeOpensRoutePlanningAndNavigationSettings() {
        // setup() runs the activity through create, start and resume. commitNow then adds the
        // fragment synchronously, so map.getView() is non-null on the next line.
        TabTopHomeActivity home = Robolectric.buildActivity(TabTopHomeActivity.class).setup().get();
        FragmentMap map = new FragmentMap();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        // 首页的四个标签里没有地图：由测试把它放进首页
        map.getView().findViewById(R.id.map_tab_btn_2).performClick();
        // btn_2 must start route planning and btn_3 the navigation settings; each assertion
        // consumes one started Intent in that order.
        assertEquals(TransferActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
        map.getView().findViewById(R.id.map_tab_btn_3).performClick();
        assertEquals(com.lorlalio.EYShangHai.activity.transfer.NaviSettingActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks every group and child of the adapter and builds each child row afresh with no
     * convertView. The trimmed city_name of each row is compared with name, and the first match
     * returns that row's download view, whose click runs whatever listener the adapter set on it.
     * If no row matches, an AssertionError naming the city fails the test.
     */
    private static View download(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (((TextView) row.findViewById(R.id.city_name)).getText().toString().trim().equals(name)) {
                    return row.findViewById(R.id.download);
                }
            }
        }
        throw new AssertionError("no city " + name);
    }

    @Test
    public void offlineMaps_downloadTwoInQueueThenDelete() {
        // Written before the activity opens, so the activity sees false for only_wifi from its
        // first read.
        AppCache.putBoolean("only_wifi", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDownloadActivity.class);
        // An empty expiry list is passed, so no map starts out marked as expired.
        intent.putExtra("mapExpire", new ArrayList<CacheItem>());
        MapDownloadActivity activity = open(MapDownloadActivity.class, intent);
        ExpandableListView citys = (ExpandableListView) activity.findViewById(R.id.list_view_citys);
        AppTestSupport.waitUntil("city list", () -> citys.getExpandableListAdapter().getGroupCount() > 0);

        download(citys, "东京都").performClick();
        download(citys, "大阪府").performClick();
        // The shadow records started services in order. A non-null second Intent shows that each
        // of the two clicks started the service, the first before the second.
        Intent first = shadowOf(activity).getNextStartedService();
        Intent second = shadowOf(activity).getNextStartedService();
        assertNotNull(second);
        // Robolectric does not run started services itself, so the service is only created here.
        // Its commands are delivered by hand below, which lets the receiver be in place first.
        ServiceController<MapDownloadService> service = Robolectric.buildService(MapDownloadService.class, first).create();
        // 第二个下载进行中时服务不能已停止
        boolean[] stoppedEarly = new boolean[1];
        BroadcastReceiver progress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent update) {
                // The flag is sticky through |=. It becomes true if any progress update for item
                // 02 arrives while the service has already stopped itself and 02 is not yet
                // flagged as done in AppCache.
                stoppedEarly[0] |= "02".equals(update.getStringExtra(MapDownloadService.CACHE_LIST_ITEM_ID))
                        && shadowOf(service.get()).isStoppedBySelf() && !AppCache.getBoolean("02", false);
            }
        };
        // Registered before any start command is delivered, so no progress broadcast for the
        // second item can be missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(progress, new IntentFilter(MapDownloadService.ACTION_UPDATE_PROGRESS));
        // Both Intents reach the same service instance, with start ids 1 and 2, so the second
        // download queues behind the first.
        service.startCommand(0, 1).withIntent(second).startCommand(0, 2);
        // 第一个下载完后队列继续下载第二个，全部完成后服务停止
        AppTestSupport.waitUntil("both downloaded", () -> AppCache.getBoolean("01", false) && AppCache.getBoolean("02", false)
                && shadowOf(service.get()).isStoppedBySelf());
        // Unregistered before the assertion, so the receiver does not outlive this test.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(progress);
        assertFalse(stoppedEarly[0]);
        // The no-data layout is gone once the download list has entries to show.
        AppTestSupport.waitUntil("shown as downloaded", () -> activity.findViewById(R.id.layout_no_data).getVisibility() == View.GONE);

        // 删除
        activity.findViewById(R.id.offline_map_setting);
        android.widget.ListView downloads = (android.widget.ListView) activity.findViewById(R.id.list_view_download);
        View deleteBtn = null;
        // Each row is built afresh through getView. The loop stops at the first row whose name
        // contains 大阪府 and that has a delete view; rows without a text_name view are skipped.
        for (int i = 0; i < downloads.getAdapter().getCount() && deleteBtn == null; i++) {
            View row = downloads.getAdapter().getView(i, null, downloads);
            TextView rowName = (TextView) row.findViewById(R.id.text_name);
            if (rowName != null && rowName.getText().toString().contains("大阪府") && row.findViewById(R.id.text_delete) != null) {
                deleteBtn = row.findViewById(R.id.text_delete);
            }
        }
        assertNotNull(deleteBtn);
        deleteBtn.performClick();
        // The delete asks for confirmation, so the dialog's positive button is clicked to carry it
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Polls until the cache list no longer contains the quoted id 02, the second item
        // downloaded above, so the deletion has reached the stored cache data.
        AppTestSupport.waitUntil("deleted", () -> new net.datacom.zenrin.nw.android2.maps.mapdata.MapCacheDataManager(activity).getCacheList().indexOf("\"02\"") < 0);
    }
}
