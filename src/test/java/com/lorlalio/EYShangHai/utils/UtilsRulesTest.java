/*
 * Calls helper rules directly with fixed inputs and compares them to known results. Distance,
 * hash, URL, date and exchange checks are plain calculations. Two of them reach private screen
 * methods by reflection or seed AppCache first. The POI test alone starts the test server. It
 * sends two genre queries one after the other, waits on the asynchronous callbacks, and decodes
 * each response's data field before checking genres, distances and counts.
 */
package com.lorlalio.EYShangHai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.cb.utils.TimeUtil;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.activity.personal.ForgetPWActivity;
import com.lorlalio.EYShangHai.activity.personal.RegisterActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SearchPoiForAreaBean;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: distances, the login hash, URL checks, dates, the POI list data and exchange rates. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Builds a bare POI holding only its coordinates, as text, which is what PoiWrapper measures
     * from.
     */
    private static SmPoi poiAt(String lat, String lng) {
        SmPoi poi = new SmPoi();
        poi.lat = lat;
        poi.lng = lng;
        return poi;
    }

    @Test
    public void distanceCountsLatitudeAndLongitude() {
        // 0.01 degree of longitude at 31.24 N is about 951 m, 0.01 degree of latitude about 1112 m
        PoiWrapper east = new PoiWrapper(poiAt("31.2397", "121.5009"), 31.2397, 121.4909);
        // Both wrappers measure from the same origin; one point lies 0.01 degree east of it, the
        // other 0.01 degree north.
        PoiWrapper north = new PoiWrapper(poiAt("31.2497", "121.4909"), 31.2397, 121.4909);
        // A delta of 2 m allows for rounding; 951 is below 1000 so it prints in whole metres,
        // while 1112 switches to kilometres with one decimal, 1.1km.
        assertEquals(951, east.getDistance(), 2);
        assertEquals("951m", east.getDistanceShow());
        assertEquals(1112, north.getDistance(), 2);
        assertEquals("1.1km", north.getDistanceShow());
        // The same point twice gives zero, and degrees to minutes and back return the start value
        // within 1e-6.
        assertEquals(0, ObjectUtils.distance(31.2397, 121.4909, 31.2397, 121.4909), 0.001);
        assertEquals(31.2397, ObjectUtils.minute2Degree(ObjectUtils.degree2Minute(31.2397)), 1e-6);
    }

    @Test
    public void loginHashIsLowercaseHexLikeRegistration() throws Exception {
        // Known digest of a short ASCII password, expected as 32 lowercase hex characters.
        assertEquals("e99a18c428cb38d5f260853678922e03", ValidateUtil.MD5("abc123"));
        // login sends what registration and the password reset stored
        Method register = RegisterActivity.class.getDeclaredMethod("MD5", String.class);
        // The screens' MD5 helpers are private, so reflection with setAccessible reaches them; the
        // activities are only built, not set up, since just the method is needed.
        register.setAccessible(true);
        Method reset = ForgetPWActivity.class.getDeclaredMethod("MD5", String.class);
        reset.setAccessible(true);
        // A mixed Chinese and ASCII password checks that all three agree on non-ASCII input too,
        // where a different text encoding would change the digest.
        assertEquals(register.invoke(Robolectric.buildActivity(RegisterActivity.class).get(), "密码Pw01"), ValidateUtil.MD5("密码Pw01"));
        assertEquals(reset.invoke(Robolectric.buildActivity(ForgetPWActivity.class).get(), "密码Pw01"), ValidateUtil.MD5("密码Pw01"));
        // bytes below 0x10 keep their leading zero, as RegisterActivity's toHex writes them
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ValidateUtil.MD5(""));
    }

    @Test
    public void urlCheckAcceptsTheAppsIpUrlsOnly() {
        // Plain-http URLs with a numeric host and a path pass, as does a named host ending in an
        // empty query after ?.
        assertTrue(ValidateUtil.isUrlValidate("http://203.0.113.10/cgi/epaytripMain.php?command=getUser&uid=1"));
        assertTrue(ValidateUtil.isUrlValidate("http://203.0.113.1/api/ggapp/travel/me/createMaster"));
        assertTrue(ValidateUtil.isUrlValidate("http://api.map.baidu.com/geoconv/v1/?"));
        // A missing colon after the scheme fails, and empty and null inputs return false rather
        // than throwing.
        assertFalse(ValidateUtil.isUrlValidate("http //203.0.113.10/api/ggapp/discovery/getNearToiletPoi"));
        assertFalse(ValidateUtil.isUrlValidate(""));
        assertFalse(ValidateUtil.isUrlValidate(null));
    }

    @Test
    public void dateFormatsTheScreensShow() {
        // The three-argument form takes input and output patterns; the two-argument form gets the
        // compact 14-digit value and only an output pattern.
        assertEquals("2016年12月05日", TimeUtil.getStrToDateFormat("20161205", "yyyyMMdd", "yyyy年MM月dd日"));
        assertEquals("2016年12月05日  09:30", TimeUtil.getStrToDateFormat("20161205093000", "yyyy年MM月dd日  HH:mm"));
        // a value the server did not send in its format is shown as it came
        assertEquals("2016-12-05", TimeUtil.getStrToDateFormat("2016-12-05", "yyyyMMdd", "yyyy年MM月dd日"));
        // trip day labels roll over months and years
        assertEquals("20170102", DateUtils.getStringByDayNum("20161230", 3));
    }

    @Test
    public void poiListOfAGenreDecodesTheServersData() {
        AppTestSupport.startServer();
        // The listener fills this list; waitUntil polls its size, so each request is answered
        // before the next is sent and answers stay in order.
        final List<RBResponse> answers = new ArrayList<>();
        SearchPoiForAreaBean food = new SearchPoiForAreaBean();
        // Genre code 5 with a single code; the all-genre case below uses -2 with four codes joined
        // by commas.
        food.codeType = "5";
        food.zenrincode2 = "0013000000";
        SearchPoiForAreaBean all = new SearchPoiForAreaBean();
        all.codeType = "-2";
        all.zenrincode2 = "0012000000,0013000000,0014000000,0015000000";
        HttpLoader.ResponseListener listener = new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                answers.add(response);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                // Any network error fails the test from inside the callback.
                throw new AssertionError(error);
            }
        };
        // Both calls share request code 15009; the order in answers comes from the waits, not from
        // that code.
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiFeater", food.getMapForCat(), RBResponse.class, 15009, listener);
        AppTestSupport.waitUntil("food list", () -> answers.size() == 1);
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiFeater", all.getMapForCat(), RBResponse.class, 15009, listener);
        AppTestSupport.waitUntil("all list", () -> answers.size() == 2);

        // A real origin makes each wrapper compute a distance, which must be above zero for every
        // food POI.
        List<PoiWrapper> foods = PoiWrapper.getPoiWrapperList(dataOf(answers.get(0)), 31.2397, 121.4909);
        assertFalse(foods.isEmpty());
        for (PoiWrapper w : foods) {
            assertEquals(5, w.getSmPoi().getCodeType());
            assertTrue(w.getDistance() > 0);
        }
        // "-2" means every genre, so it is not sent and other types come back too
        List<PoiWrapper> any = PoiWrapper.getPoiWrapperList(dataOf(answers.get(1)), -1, -1);
        // The test server's all-genre answer is expected to hold exactly ten POIs.
        assertEquals(10, any.size());
        boolean otherType = false;
        for (PoiWrapper w : any) {
            otherType |= w.getSmPoi().getCodeType() != 5;
        }
        assertTrue(otherType);
        // Undecodable input yields an empty array rather than an exception.
        assertEquals(0, ObjectUtils.decJSONArray("not base64 of a list").length());
    }

    /**
     * The response body is JSON whose data field is Base64 text; decJSONArray turns it into the
     * POI array, and any parse failure becomes a test failure.
     */
    private static JSONArray dataOf(RBResponse response) {
        try {
            return ObjectUtils.decJSONArray(new JSONObject(response.getResponse()).getString("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pricesConvertWithTheCachedExchangeRate() {
        // the home screen caches each getExchange element under its currencyType1
        AppCache.putString("JPY", "{\"currencyType1\":\"JPY\",\"currencyType2\":\"CNY\",\"exchange\":\"0.0481\",\"unexchange\":\"20.79\",\"updateDate\":\"20261201\"}");
        // A JPY main price and a USD minimum price, but only JPY has a cached rate.
        TicketRecordBean ticket = new Gson().fromJson("{\"goodsPrice\":1000,\"goodsCurrency\":\"JPY\",\"goodsMinPrice\":500,\"goodsMinCurrency\":\"USD\"}", TicketRecordBean.class);
        // 1000 JPY times the cached exchange 0.0481 is 48.1, returned as 48.
        assertEquals(48, ticket.getGoodsPrice2RMB());
        // true reads the cached element's exchange field, false its unexchange field.
        assertEquals(0.0481, ObjectUtils.getExChange("JPY", true), 1e-9);
        assertEquals(20.79, ObjectUtils.getExChange("JPY", false), 1e-9);
        // no cached rate: 0, which stops the order (TicketPayActivity's gate)
        assertEquals(0, ticket.getGoodsMinPrice2RMB());
        // CNY needs no cache entry; its rate is exactly 1.
        assertEquals(1, ObjectUtils.getExChange("CNY", true), 0);
    }
}
