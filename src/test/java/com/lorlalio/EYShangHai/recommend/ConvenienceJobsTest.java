/*
 * Checks home tab 1 ("侬好上海"), the 便利小易 menu and the guide, police, embassy, nearby and saved-place
 * pages. Most tests reach a page by tapping an entry of tab 1's list (tapTabEntry) or of the menu
 * (menu). They then take the Intent the app started from RecommendJobsTest.next, open it with
 * AppTestSupport.open, and compare what the page shows or passes on with rows of Store's tables.
 * Pages that need no data are opened directly with a bare Intent. The grid and list readers items,
 * row, rows and text are imported statically from RecommendJobsTest.
 */
package com.lorlalio.EYShangHai.recommend;

import static com.lorlalio.EYShangHai.recommend.RecommendJobsTest.items;
import static com.lorlalio.EYShangHai.recommend.RecommendJobsTest.next;
import static com.lorlalio.EYShangHai.AppTestSupport.open;
import static com.lorlalio.EYShangHai.recommend.RecommendJobsTest.row;
import static com.lorlalio.EYShangHai.recommend.RecommendJobsTest.rows;
import static com.lorlalio.EYShangHai.recommend.RecommendJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.LinearLayout;
import com.bratetor.navisdk.NaviLocalManager;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.node.Node;
import com.lorlalio.EYShangHai.activity.collect.CollectActivity;
import com.lorlalio.EYShangHai.activity.collect.CollectRouteActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.EmbassyMapActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToEmbassyActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.NearByFacilitiesActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.PoliceActivity;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.ExcitingActiActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi.GovernmentNoticeActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi.ParkingActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi.TravelTripActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.AirportActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.BusActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToChangeMoneyActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToMainActivity1;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.SubwayActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.TaxiActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.ViewImgActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.WebCultureActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.WebViewActivity;
import com.lorlalio.EYShangHai.activity.recommend.RecommendData;
import com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Home tab 1 "侬好上海": exciting activities and the convenience pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceJobsTest {

    @Before
    public void setUp() {
        // Every test starts the server first, because the list pages load their entries from it
        // while opening.
        AppTestSupport.startServer();
    }

    /** Taps an entry of the home's tab 1 (two header rows come before the entries). */
    private static void tapTabEntry(int index) {
        // Opens a new home activity on each call and switches its pager to page 1. The wait needs
        // both the list and its adapter, because the tab's list exists before its adapter is set.
        TabTopHomeActivity home = open(TabTopHomeActivity.class, new Intent());
        home.getPager().setCurrentItem(1);
        AppTestSupport.waitUntil("tab 侬好上海", () -> home.findViewById(R.id.category_xListView) != null
                && ((ListView) home.findViewById(R.id.category_xListView)).getAdapter() != null);
        XListView list = (XListView) home.findViewById(R.id.category_xListView);
        // The click position counts the two header rows and the id is the entry index:
        // tapTabEntry(6) clicks position 8 with id 6. The view is null.
        list.performItemClick(null, index + 2, index);
    }

    private static HowToMainActivity1 menu() {
        tapTabEntry(6); // 便利小易
        // The menu is opened from the Intent the tab tap started, so it must be an
        // HowToMainActivity1 start.
        return open(HowToMainActivity1.class, next(HowToMainActivity1.class));
    }

    private static String title(android.app.Activity a) {
        // TitleView wraps the title in its own text view, reached through getTitleView.
        return ((TitleView) a.findViewById(R.id.titleView)).getTitleView().getText().toString();
    }

    /**
     * Collects each resort's externalUrl in table order, so urls.get(11) is the row at index 11.
     * optString puts "" for a row without the field.
     */
    private static List<String> urls() {
        List<String> out = new ArrayList<>();
        for (JSONObject r : Store.table("resorts")) {
            out.add(r.optString("externalUrl"));
        }
        return out;
    }

    @Test
    public void excitingActivitiesAreListedAndOpenTheirDetails() {
        tapTabEntry(4); // 精彩活动
        ExcitingActiActivity acts = open(ExcitingActiActivity.class, next(ExcitingActiActivity.class));
        RecyclerView grid = (RecyclerView) acts.findViewById(R.id.pullLoadMoreRecyclerView);
        // Waits until the grid holds as many entries as there are themes of theme_type 5 (items
        // already subtracts the refresh header and footer). Entry 0 must be theme 13.
        AppTestSupport.waitUntil("the activities", () -> items(grid) == Store.where("themes", t -> t.optInt("theme_type") == 5).size());
        assertEquals(Store.find("themes", "id", "13").optString("title"), text(row(grid, 0), R.id.titleText));

        row(grid, 1).performClick();
        Intent intent = next(RecommendDetailsActivity.class);
        // Tapping entry 1 passes its position and the whole list. Entry 1 has id "14", and the
        // details page opens on that entry.
        assertEquals(1, intent.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<RecommendData> list = (List<RecommendData>) intent.getSerializableExtra("list");
        assertEquals("14", list.get(1).getID());
        RecommendDetailsActivity details = open(RecommendDetailsActivity.class, intent);
        assertEquals("14", details.getRecommendData().getID());
    }

    @Test
    public void governmentNoticesAreListedAndOneOpensItsPage() {
        menu().findViewById(R.id.tv_how_to_police).performClick();
        GovernmentNoticeActivity notices = open(GovernmentNoticeActivity.class, next(GovernmentNoticeActivity.class));
        ListView list = (ListView) notices.findViewById(R.id.governmentnotice_xlistview);
        // Three notices are expected. getView at getHeaderViewsCount builds the first real row,
        // whose title sits in android.R.id.text1 and must be theme 16's.
        AppTestSupport.waitUntil("the notices", () -> rows(list) == 3);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(Store.find("themes", "id", "16").optString("title"), ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

        // Clicking the first notice opens the web page with theme 16's webFullUrl as the "url"
        // extra.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent page = next(NormalWebViewActivity.class);
        assertEquals(Store.find("themes", "id", "16").optString("webFullUrl"), page.getExtras().getString("url"));
    }

    @Test
    public void theMenuShowsOnlyTheEntriesItHandlesAndTheyOpenTheirPages() throws Exception {
        HowToMainActivity1 menu = menu();
        // The menu entries share the parent of tv_how_to_police. Only visible children are
        // collected, in layout order, and they must be exactly these five labels.
        ViewGroup entries = (ViewGroup) menu.findViewById(R.id.tv_how_to_police).getParent();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) entries.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(java.util.Arrays.asList("公共交通", "政府公告", "出行参考", "图说上海", "国际旅游度假区"), shown);
        // tv_how_to_change_money opens the 公共交通 web page. Its fetched content must include theme
        // 19's html.
        menu.findViewById(R.id.tv_how_to_change_money).performClick();
        Intent page = next(NormalWebViewActivity.class);
        assertEquals("公共交通", page.getExtras().getString("title"));
        assertEquals("http://203.0.113.10/web/info/6.html", page.getExtras().getString("url"));
        assertTrue(AppTestSupport.page(page.getExtras().getString("url")).contains(Store.find("themes", "id", "19").optString("html")));
    }

    @Test
    public void theResortListLeadsToItsPagesAndToParking() throws Exception {
        // Resort item 11 opens urls index 11, and that page must contain the same row's intro.
        // Resort item 9 leads to the parking page instead, whose item 2 opens 剩余车位 with urls index
        // 9.
        List<String> urls = urls();
        menu().findViewById(R.id.tv_how_to_wc).performClick();
        TravelTripActivity resort = open(TravelTripActivity.class, next(TravelTripActivity.class));
        assertEquals("国际旅游度假区", title(resort));

        resort.findViewById(R.id.inter_trip_item11).performClick();
        assertEquals(urls.get(11), next(NormalWebViewActivity.class).getExtras().getString("url"));
        assertTrue(AppTestSupport.page(urls.get(11)).contains(Store.table("resorts").get(11).optString("intro")));

        resort.findViewById(R.id.inter_trip_item9).performClick();
        ParkingActivity parking = open(ParkingActivity.class, next(ParkingActivity.class));
        parking.findViewById(R.id.inter_parking_item2).performClick();
        Intent page = next(NormalWebViewActivity.class);
        assertEquals("剩余车位", page.getExtras().getString("title"));
        assertEquals(urls.get(9), page.getExtras().getString("url"));
    }

    @Test
    public void theGuidePagesOpenByIntentAndShowTheirContent() {
        // The subway and taxi pages only need their titles checked. The bus page's viewMore opens
        // WebViewActivity, whose WebView must have loaded this fixed link.
        assertEquals("如何乘地铁", title(open(SubwayActivity.class, new Intent())));
        assertEquals("如何乘出租车", title(open(TaxiActivity.class, new Intent())));

        BusActivity bus = open(BusActivity.class, new Intent());
        bus.findViewById(R.id.viewMore).performClick();
        WebViewActivity web = open(WebViewActivity.class, next(WebViewActivity.class));
        assertEquals("公共汽车", title(web));
        assertEquals("http://photo.example/user/20100918143546", shadowOf((WebView) web.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());

        AirportActivity airport = open(AirportActivity.class, new Intent());
        // Tapping img3 passes index 3 to ViewImgActivity, which is titled 机场信息.
        airport.findViewById(R.id.img3).performClick();
        Intent img = next(ViewImgActivity.class);
        assertEquals(3, img.getIntExtra("index", 0));
        assertEquals("机场信息", title(open(ViewImgActivity.class, img)));
    }

    @Test
    public void moneyExchangeConvertsWithTheLastKnownRateWhenNoneIsCached() {
        HowToChangeMoneyActivity money = open(HowToChangeMoneyActivity.class, new Intent());
        // With no rate cached, the page shows the fixed rate 16.4842 yen per yuan. Typing 100
        // gives 100 × 16.4842 = 1648.42 in the JPY field, written with a thousands separator. The
        // CNY field gets focus before its text is set, as it would when a user types into it.
        assertEquals("1人民币(CNY)=16.4842日元(JPY)", ((TextView) money.findViewById(R.id.cny)).getText().toString());
        EditText cny = (EditText) money.findViewById(R.id.chinaInput);
        cny.requestFocus();
        cny.setText("100");
        assertEquals("1,648.42", ((EditText) money.findViewById(R.id.jpyInput)).getText().toString());
    }

    @Test
    public void webCultureShowsFivePagesAndItsTabsSwitchThem() {
        WebCultureActivity culture = open(WebCultureActivity.class, new Intent());
        ViewPager pager = (ViewPager) culture.findViewById(R.id.pager);
        // The pager holds five pages and bt_die selects index 3. The wait then lets that page's
        // view be created.
        assertEquals(5, pager.getAdapter().getCount());
        culture.findViewById(R.id.bt_die).performClick();
        assertEquals(3, pager.getCurrentItem());
        AppTestSupport.waitUntil("the diet page", () -> pager.getChildCount() > 0);
    }

    @Test
    public void policeNumbersAreDialledAndTheEmbassiesOpenOnTheMap() {
        PoliceActivity police = open(PoliceActivity.class, new Intent());
        // btn1 starts ACTION_DIAL with a tel: URI rather than calling directly.
        police.findViewById(R.id.btn1).performClick();
        Intent dial = shadowOf(police).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-5320-7766", dial.getDataString());

        HowToEmbassyActivity embassies = open(HowToEmbassyActivity.class, new Intent());
        LinearLayout rows = (LinearLayout) embassies.findViewById(R.id.layout_howto_empassy);
        // Seven embassy rows are expected, and row index 4 is 驻大阪总领馆. Its map link passes the name
        // as "title", which the map page shows in its toolbar.
        assertEquals(7, rows.getChildCount());
        View osaka = rows.getChildAt(4);
        assertEquals("驻大阪总领馆", text(osaka, R.id.tv_howto_embassy_name));
        osaka.findViewById(R.id.tv_howto_embassy_map).performClick();
        Intent map = next(EmbassyMapActivity.class);
        assertEquals("驻大阪总领馆", map.getExtras().getString("title"));
        assertEquals("驻大阪总领馆", ((TextView) open(EmbassyMapActivity.class, map).findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void nearbyFacilitiesAreSearchedAroundTheUsersPlace() {
        // far from every toilet of the data: the page says there is none
        SaveUtils.saveCurrMyLatLng(RuntimeEnvironment.getApplication(), "31.0", "121.0");
        // The user's position is saved through SaveUtils before the page opens, and type 2 selects
        // toilets. The answer arrives as a toast, which is what the wait polls.
        open(NearByFacilitiesActivity.class, new Intent().putExtra("type", 2));
        AppTestSupport.waitUntil("the toilets' answer", () -> "附近无厕所".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedPlacesAndRoutesAreListedAndARouteOpens() {
        // Seeds one saved place through CollectPoiDao and one route through NaviLocalManager
        // before the collect page opens, so each list has its entry at position 0.
        CollectPoiBean place = new CollectPoiBean();
        place.setCode("P0003");
        place.setCodeType(8);
        place.setText("田子坊");
        place.setCollectTime("2026-12-01");
        new CollectPoiDao(RuntimeEnvironment.getApplication()).add(place);
        List<Node> nodes = new ArrayList<>();
        nodes.add(new Node(3, "外滩", "豫园", "", 1200, 15, "20261201"));
        new NaviLocalManager().insertOrUpdateRoute(new RouteData("步行", "N1", "1", "外滩", "豫园", 15, 1200, 0, 0, 0, nodes), saved -> { });

        CollectActivity collect = open(CollectActivity.class, new Intent());
        ListView places = (ListView) collect.findViewById(R.id.favoliteListView);
        assertEquals("田子坊", text(places.getAdapter().getView(0, null, places), R.id.route_text));
        ListView routes = (ListView) collect.findViewById(R.id.collectListView);
        // A route row reads "mode: start——end". Clicking it passes the whole RouteData, whose navi
        // id is N1.
        assertEquals("步行: 外滩——豫园", text(routes.getAdapter().getView(0, null, routes), R.id.route_text));
        routes.performItemClick(null, 0, 0);
        Intent route = next(CollectRouteActivity.class);
        assertEquals("N1", ((RouteData) route.getExtras().getSerializable("routeData")).getNaviId());
    }

    @Test
    public void aSavedRouteIsNavigatedAgainAfterItsNavigationEnded() {
        List<Node> nodes = new ArrayList<>();
        nodes.add(new Node(3, "东京站", "皇居", "", 1200, 15, "20261201"));
        RouteData data = new RouteData("步行", "walk:1200:503161560,128452320;503130000,128460000", "1", "东京站", "皇居", 15, 1200, 0, 0, 0, nodes);
        CollectRouteActivity route = open(CollectRouteActivity.class, new Intent().putExtra("routeData", data));
        View navigation = route.findViewById(R.id.naviLayout);
        // The route loads in the background, so each poll taps the walk button again until the
        // navigation layout becomes visible.
        AppTestSupport.waitUntil("the route loaded and navigating", () -> {
            route.findViewById(R.id.btn_navi_walk).performClick();
            return navigation.getVisibility() == View.VISIBLE;
        });
        // Ending navigation takes a confirmation, given with the dialog's btn_pos, after which the
        // navigation layout is gone.
        route.findViewById(R.id.n_nali_del).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(View.GONE, navigation.getVisibility());
        // the walk bar is back: its start button navigates again
        route.findViewById(R.id.btn_navi_walk).performClick();
        assertEquals(View.VISIBLE, navigation.getVisibility());
    }
}
