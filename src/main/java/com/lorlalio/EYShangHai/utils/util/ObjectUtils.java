/*
 * Static helpers used across the app: null and emptiness checks, conversion between degrees and
 * the map SDK's milliseconds of arc, sphere distances, reading and saving the device location,
 * display formatting, drawing text onto icons, building area, genre and filter values, cached
 * exchange rates and Base64 JSON decoding. The location helpers share state through SaveUtils:
 * getMyLatLngRealBase writes the newest device fix there, while getMyLatLng and distanceFromMe
 * read it back, with 0 meaning unknown. The area helpers search the list from Store.
 */
package com.lorlalio.EYShangHai.utils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.enums.CodeType;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import com.lorlalio.EYShangHai.utils.Store;

import net.datacom.zenrin.nw.android2.util.TokyoLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ObjectUtils {

    /**
     * 1度 = 3600秒 = 3600000毫秒（地图SDK的坐标单位）
     */
    private static final double MILLISECOND_PER_DEGREE = 3600 * 1000;

    /**
     * 地球半径(米)
     */
    private static final double EARTH_RADIUS = 6371000;

    /**
     * 人民币
     */
    private static final String CURRENCY_RMB = "CNY";

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isNotEmpty(JSONArray array) {
        return !isEmpty(array);
    }

    // ------------------------------ 坐标 ------------------------------

    public static long degree2Minute(double degree) {
        // Converts to milliseconds of arc: 35.5 degrees gives 35.5 × 3,600,000 = 127,800,000,
        // rounded to the nearest long.
        return Math.round(degree * MILLISECOND_PER_DEGREE);
    }

    public static double minute2Degree(long minute) {
        // Inverse of degree2Minute using floating division: 127,800,000 gives back 35.5 with no
        // truncation.
        return minute / MILLISECOND_PER_DEGREE;
    }

    /**
     * 两点间的球面距离(米)，参数为度
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a is the squared half-chord between the points, and 2·R·atan2(√a,
        // √(1−a)) turns it into arc length on a sphere of radius 6,371,000 m. Example: points one
        // degree of latitude apart are about 111,195 m apart.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * 到当前位置的距离(米)，参数为毫秒；不知道当前位置时为-1
     */
    public static double distanceFromMe(long lat, long lng) {
        AreaBean me = getMyLatLng();
        // A zero in any of the four values is taken as unknown and gives -1; lat and lng are in
        // milliseconds of arc and are converted to degrees before calling distance.
        if (me.getLat() == 0 || me.getLon() == 0 || lat == 0 || lng == 0) {
            return -1;
        }
        return distance(me.getLat(), me.getLon(), minute2Degree(lat), minute2Degree(lng));
    }

    public static double distanceFromMe(Point point) {
        // A null point gives -1, the same as an unknown position.
        if (point == null) {
            return -1;
        }
        return distanceFromMe(point.lat, point.lon);
    }

    /**
     * 日本的范围（北纬20~46度，东经122~154度）
     */
    public static boolean isWithinJapan(double lat, double lng) {
        // An inclusive bounding box, not a border test: (35.68, 139.76) passes, while (31.23,
        // 121.47) fails on longitude.
        return lat >= 20 && lat <= 46 && lng >= 122 && lng <= 154;
    }

    public static boolean isWithinJapan(TokyoLocation location) {
        if (location == null || location.pos == null) {
            return false;
        }
        // pos.y holds latitude and pos.x longitude, both in milliseconds of arc.
        return isWithinJapan(minute2Degree(location.pos.y), minute2Degree(location.pos.x));
    }

    /**
     * 上次保存的当前位置，没有时经纬度为0
     */
    public static AreaBean getMyLatLng() {
        // A new AreaBean is built on every call; with no application instance its coordinates keep
        // their initial values.
        AreaBean area = new AreaBean();
        Context context = AppApplication.getInstance();
        if (context != null) {
            area.setLat(SaveUtils.getMyLat(context));
            area.setLon(SaveUtils.getMyLng(context));
        }
        return area;
    }

    /**
     * 设备最后一次定位的位置（不保存）；没有定位时，useStored为true则取上次保存的位置，否则经纬度为0
     */
    public static AreaBean getMyLatLngNoStore(boolean useStored) {
        // Takes the newest cached device fix without saving it, so SaveUtils is left unchanged.
        Location location = getLastLocation(AppApplication.getInstance());
        if (location != null) {
            AreaBean area = new AreaBean();
            area.setLat(location.getLatitude());
            area.setLon(location.getLongitude());
            return area;
        }
        return useStored ? getMyLatLng() : new AreaBean();
    }

    /**
     * 设备的当前位置，取到时保存下来；取不到时为上次保存的位置
     */
    public static AreaBean getMyLatLngRealBase(Context context) {
        Location location = getLastLocation(context);
        // A device fix is saved as strings and then read back through getMyLatLng, so the result
        // always comes from SaveUtils, whether fresh or old.
        if (location != null && context != null) {
            SaveUtils.saveCurrMyLatLng(context, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
        return getMyLatLng();
    }

    /**
     * 同getMyLatLngRealBase，但位置不在日本时经纬度为0
     */
    public static AreaBean getMyLatLngReal(Context context) {
        AreaBean area = getMyLatLngRealBase(context);
        // Outside the bounding box, including an unknown 0,0 position, the caller gets a new
        // AreaBean instead of the stored one.
        if (!isWithinJapan(area.getLat(), area.getLon())) {
            return new AreaBean();
        }
        return area;
    }

    private static Location getLastLocation(Context context) {
        if (context == null) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // Checks every enabled provider and keeps the fix with the latest timestamp; a
            // SecurityException from missing location permission is reported as no location.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    // ------------------------------ 显示 ------------------------------

    /**
     * 1000米以下显示米，以上显示一位小数的公里
     */
    public static String getDistanceShow(int meters) {
        // Example: 999 gives "999m", 1234 gives "1.2km" and 15678 gives "15.7km".
        if (meters < 1000) {
            return meters + "m";
        }
        return new DecimalFormat("0.0").format(meters / 1000.0) + "km";
    }

    /**
     * 评分换成星数：按0.5取整，范围0~5
     */
    public static float getRating(float score) {
        // Doubling, rounding and halving snaps the score to halves: 3.7 → 7.4 → 7 → 3.5, and 3.8 →
        // 7.6 → 8 → 4.0. The result is then clamped, so 6.2 gives 5 and -1 gives 0.
        float rating = Math.round(score * 2) / 2f;
        return Math.max(0, Math.min(5, rating));
    }

    /**
     * 补足两位，如 5 -> "05"
     */
    public static String format2LenStr(int value) {
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned as
        // they are, e.g. -5 stays "-5".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * 在图标中央画上文字（如行程中POI的序号）
     */
    public static Bitmap createBitmap(Bitmap bg, String text, int textSize, int colorRes) {
        // Draws on a mutable ARGB_8888 copy, so the bitmap passed in is not drawn on.
        Bitmap bmp = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(AppApplication.getInstance(), colorRes));
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // With centre alignment x is the horizontal middle; the baseline drops by half the text
        // height so the glyphs sit near the vertical centre. Example: a 40×40 icon with text 12
        // pixels high is drawn at (20, 26).
        canvas.drawText(text, bmp.getWidth() / 2f, bmp.getHeight() / 2f + bounds.height() / 2f, paint);
        return bmp;
    }

    public static void rotate(View view, float fromDegrees, float toDegrees, long duration) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // The pivot is the view's own centre, and setFillAfter keeps the view at toDegrees after
        // the animation ends.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    // ------------------------------ 分类、区域、行程 ------------------------------

    public static Genre iniGenre(String code, String codeType, String name) {
        Genre genre = new Genre();
        genre.setCode(code);
        genre.setAuthUri(codeType);
        genre.setText(name);
        return genre;
    }

    /**
     * 分类条件：codeType为负数（全部、只搜索Zdc）时不传
     */
    public static void getZenrincode(Map<String, String> map, String codeType, String zenrincode2) {
        // codeType is left out when it is empty, starts with "-", or equals CodeTypeZdcAll as a
        // string; zenrincode2 is added whenever it is non-empty, regardless of codeType.
        if (StringUtils.isNotEmpty(codeType) && !codeType.startsWith("-")
                && !String.valueOf(CodeType.CodeTypeZdcAll).equals(codeType)) {
            map.put("codeType", codeType);
        }
        if (StringUtils.isNotEmpty(zenrincode2)) {
            map.put("zenrincode2", zenrincode2);
        }
    }

    /**
     * 没有选定区域（null或没有区域代码）时为不限区域的空区域
     */
    public static AreaBean getValidateArea(AreaBean area) {
        // An area counts as chosen only when it has a non-empty area code; otherwise a new empty
        // AreaBean is returned instead of the argument.
        if (area == null || StringUtils.isEmpty(area.getSymbolAreaStr())) {
            return new AreaBean();
        }
        return area;
    }

    /**
     * 按中文或日文名称找区域代码，找不到时为""
     */
    public static String getAreaCode(Context context, String cityName) {
        AreaBean area = findArea(context, cityName);
        return area == null ? "" : area.getSymbolAreaStr();
    }

    /**
     * The first match in Store order wins, and the prefix test runs both ways, so a shorter name
     * can match a longer city name and the reverse.
     */
    private static AreaBean findArea(Context context, String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        for (AreaBean area : Store.getAreas(context)) {
            if (StringUtils.isStartWithEachAndNotEmpty(area.getCityName(), name)
                    || StringUtils.isStartWithEachAndNotEmpty(area.getCityNameJp(), name)) {
                return area;
            }
        }
        return null;
    }

    /**
     * 用地址查询得到的POI填充区域：名称、代码取自匹配的区域，坐标取自POI
     */
    public static void iniArea(Context context, AreaBean area, Poi poi) {
        // Falls back to the POI text when the POI has no address.
        String address = StringUtils.isNotEmpty(poi.getAddress()) ? poi.getAddress() : poi.getText();
        AreaBean found = null;
        if (StringUtils.isNotEmpty(address)) {
            for (AreaBean a : Store.getAreas(context)) {
                // Unlike findArea, only the address starting with an area name counts, not the
                // reverse, and the first match in Store order wins.
                if ((StringUtils.isNotEmpty(a.getCityName()) && address.startsWith(a.getCityName()))
                        || (StringUtils.isNotEmpty(a.getCityNameJp()) && address.startsWith(a.getCityNameJp()))) {
                    found = a;
                    break;
                }
            }
        }
        if (found != null) {
            area.setCityId(found.getCityId());
            area.setCityName(found.getCityName());
            area.setCityNameJp(found.getCityNameJp());
            area.setSymbolAreaStr(found.getSymbolAreaStr());
        } else {
            // Without a match only the name is set, to the whole address; the cityId and area code
            // keep whatever the area held before.
            area.setCityName(address);
        }
        area.setAddr(address);
        // Coordinates are copied from the POI point without conversion; when there is no point
        // they are left unchanged.
        if (poi.getPoint() != null) {
            area.setLat(poi.getPoint().lat);
            area.setLon(poi.getPoint().lon);
        }
    }

    /**
     * 全部区域中去掉热门区域（按名称）
     */
    public static List<AreaBean> getOtherAreasWithoutHot(List<AreaBean> allAreas, List<AreaBean> hotAreas) {
        // An area is dropped only when its non-empty city name equals a hot one, so unnamed areas
        // are always kept; the result is a new list in allAreas order, and a null hot list keeps
        // everything.
        List<AreaBean> others = new ArrayList<AreaBean>();
        if (allAreas == null) {
            return others;
        }
        for (AreaBean area : allAreas) {
            boolean isHot = false;
            if (hotAreas != null) {
                for (AreaBean hot : hotAreas) {
                    if (StringUtils.isEqualAndNotEmpty(area.getCityName(), hot.getCityName())) {
                        isHot = true;
                        break;
                    }
                }
            }
            if (!isHot) {
                others.add(area);
            }
        }
        return others;
    }

    public static TravelBean iniTravelBean(PoiWrapper poiWrapper) {
        TravelBean travelBean = new TravelBean();
        travelBean.copyOfPoi(poiWrapper);
        return travelBean;
    }

    // ------------------------------ 汇率 ------------------------------

    /**
     * 缓存的汇率（首页getExchange按币种存下的JSON）：toRMB为true时取1外币折合的人民币(exchange)，
     * 否则取1人民币折合的外币(unexchange)。人民币为1，没有汇率时为0
     */
    public static double getExChange(String currency, boolean toRMB) {
        if (StringUtils.isEmpty(currency)) {
            return 0;
        }
        // CNY or RMB in any case gives 1 without reading the cache.
        if (CURRENCY_RMB.equalsIgnoreCase(currency) || "RMB".equalsIgnoreCase(currency)) {
            return 1;
        }
        try {
            // Reads the JSON text AppCache holds under the currency code; bad JSON, a missing
            // field or a non-numeric value all give 0.
            JSONObject json = new JSONObject(AppCache.getString(currency));
            return Double.parseDouble(json.getString(toRMB ? "exchange" : "unexchange"));
        } catch (JSONException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * 外币价格折合人民币（四舍五入到元）
     */
    public static int get2RMBMoeny(String currency, double price) {
        // Example: a rate of 0.06 and a price of 1,000 give 60; Math.round yields a long, which is
        // cast to int.
        return (int) Math.round(price * getExChange(currency, true));
    }

    // ------------------------------ 数据 ------------------------------

    /**
     * POI列表的data为JSON数组文本的Base64编码；解不开时为空数组
     */
    public static JSONArray decJSONArray(String data) {
        if (StringUtils.isEmpty(data)) {
            return new JSONArray();
        }
        try {
            // Decoded with the DEFAULT Base64 flag and read as UTF-8; bad Base64 throws
            // IllegalArgumentException, which, like a JSON error, yields an empty array.
            String text = new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
            return new JSONArray(text);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }
}
