/*
 * Drives the home activity under Robolectric to check behaviour shared by the base screens. It
 * covers login state read from the same preferences AppCache writes, a pager page that loads only
 * on its first display, location requests with and without permission, and the rows CollectPoiDao
 * keeps. Each test builds a fresh home screen through home(), which starts the test server first.
 * Results that arrive later on the main thread are awaited with AppTestSupport.waitUntil, or by
 * advancing the main looper explicitly.
 */
package com.lorlalio.EYShangHai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

/** The base screens, AppCache over SP "config", and the local database under the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Starts the server before setup() takes the activity through create, start and resume, so
     * anything the screen requests while coming up already has a server to reach.
     */
    private TabTopHomeActivity home() {
        AppTestSupport.startServer();
        return Robolectric.buildActivity(TabTopHomeActivity.class).setup().get();
    }

    @Test
    public void appCacheAndTheScreensShareTheConfigFile() {
        TabTopHomeActivity home = home();
        // Login state comes from user_id in the config preferences. It is false before any id,
        // true once AppCache writes one, and false again after removal, so both sides use the same
        // file.
        assertFalse(home.isLogin());
        AppCache.putString("user_id", "42");
        assertTrue(home.isLogin());
        assertEquals("42", home.getUserId_2());
        // Writes through the activity's editor and reads back through AppCache. commit() writes
        // synchronously, so the value is readable on the next line.
        home.EDIT.putString("nname", "小王").commit();
        assertEquals("小王", AppCache.getString("nname"));
        AppCache.removeString("user_id");
        assertFalse(home.isLogin());
        assertEquals("a missing key reads as empty text", "", AppCache.getString("SplashVersion"));
    }

    @Test
    public void aTabPageLoadsTheFirstTimeItIsShownAndOnlyThen() {
        TabTopHomeActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Waits for the page at index 2 to have its view. Its address text is still empty because
        // the page has not yet been shown.
        AppTestSupport.waitUntil("the trip page's view", () -> home.findViewById(R.id.select_address) != null);
        TextView address = (TextView) home.findViewById(R.id.select_address);
        assertEquals("created off screen, not loaded yet", "", address.getText().toString());

        // Showing index 2 triggers the page's one-time load, which fills the address with 上海.
        pager.setCurrentItem(2);
        AppTestSupport.waitUntil("lazy load", () -> "上海".equals(address.getText().toString()));

        // Marks the view: a reload on the next visit would put 上海 back and fail the assertion
        // below.
        address.setText("changed");
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        // Only waits for the switch to finish; the assertion after it checks the marker survived.
        AppTestSupport.waitUntil("page shown again", () -> pager.getCurrentItem() == 2);
        assertEquals("not loaded a second time", "changed", address.getText().toString());
    }

    @Test
    public void aPageAsksForTheLocationAndKeepsTheFix() {
        // Permission is granted before the activity starts, so the location request goes ahead
        // instead of failing at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TabTopHomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // Runs pending main-thread work so page 1 has started its location request before the fix
        // is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // SaveUtils holds the received coordinates. A nonzero latitude shows the fix arrived, and
        // then the longitude is compared within 1e-9.
        AppTestSupport.waitUntil("the fix", () -> SaveUtils.getMyLat(home) != 0);
        assertEquals(121.4998, SaveUtils.getMyLng(home), 1e-9);
    }

    @Test
    public void withoutPermissionOrFixTheLocationFails() {
        TabTopHomeActivity home = home();
        // Without permission, getLocation shows the failure toast immediately, with no looper time
        // needed.
        home.getLocation();
        assertEquals("定位失败，请检查定位权限", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowToast.reset();
        home.getLocation();
        // With permission but no fix, 10 s of looper time passes with no toast, and 6 s more (16 s
        // in all) brings the failure toast. The timeout therefore lies between 10 and 16 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("still waiting for a fix", null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("定位失败，请检查定位权限", ShadowToast.getTextOfLatestToast());
        // The failed attempt stores no coordinates, so latitude stays 0.
        assertEquals(0, SaveUtils.getMyLat(home), 0);
    }

    @Test
    public void collectingAPlaceAgainReplacesItsRow() {
        // The DAO is built on the activity's context, so it works on the app's local database.
        CollectPoiDao dao = new CollectPoiDao(home());
        dao.add(poi("P1", 1, "外滩"));
        dao.add(poi("P2", 1, "豫园"));
        // Adding P1 with type 1 again replaces the earlier row rather than adding one. P1 with
        // type 2 is a separate row, so a row is keyed by code and type together.
        dao.add(poi("P1", 1, "外滩(新)"));
        dao.add(poi("P1", 2, "other type"));

        // Rows come newest id first: the type-2 row, then 外滩(新), which therefore got a higher id
        // than P2's row.
        List<CollectPoiBean> rows = dao.listByIdDesc();
        assertEquals(3, rows.size());
        assertEquals("other type", rows.get(0).getText());
        assertEquals("外滩(新)", rows.get(1).getText());
        assertEquals(1, dao.get("P1", 1).size());
        // Deleting by that row's id removes the only P1/type-1 entry.
        dao.deleteById(rows.get(1).getID());
        assertTrue(dao.get("P1", 1).isEmpty());
    }

    /**
     * Sets only code, type and text; the id is left for the database to assign.
     */
    private static CollectPoiBean poi(String code, int type, String text) {
        CollectPoiBean bean = new CollectPoiBean();
        bean.setCode(code);
        bean.setCodeType(type);
        bean.setText(text);
        return bean;
    }
}
