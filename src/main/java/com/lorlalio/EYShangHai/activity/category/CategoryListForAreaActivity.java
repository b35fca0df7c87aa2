/*
 * Opens the shared category list screen in one of two modes, a nearby query or a popular-city
 * browse, and makes it start on its first tab. The two static launchers differ only in the extras
 * they put in the Bundle, mainly the KEY_IS_QUERY_NEARBY flag; BaseCategoryListActivity reads
 * those extras.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.os.Bundle;

import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.IntentUtil;

import java.util.ArrayList;

public class CategoryListForAreaActivity extends BaseCategoryListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both assignments run after super.onCreate, so base setup inside it sees isBreak's
        // default value, and tabView must already exist by then.
        isBreak = true;
        tabView.setSelection(0);

    }

    /**
     * Sets the nearby flag to true and stores two separate coordinate pairs, one used for
     * distances and one as the centre of the nearby query. Unlike the genre launcher, it stores
     * the values without converting them.
     */
    public static void launchActivityForNear(Context cxt, AreaBean areaBean, Genre genre, double latForDistance, double lngForDistance, double latForQueryNearby, double lngForQueryNearby, boolean isPoiNearby) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_QUERY_NEARBY", true);
        bundle.putSerializable("KEY_AREA", areaBean);
        bundle.putSerializable("KEY_GENRE", genre);
        bundle.putDouble("KEY_LAT_FOR_DISTANCE", latForDistance);
        bundle.putDouble("KEY_LNG_FOR_DISTANCE", lngForDistance);
        bundle.putDouble("KEY_LAT_FOR_QUERY_NEARBY", latForQueryNearby);
        bundle.putDouble("KEY_LNG_FOR_QUERY_NEARBY", lngForQueryNearby);
        bundle.putBoolean("KEY_IS_POI_NEARBY", isPoiNearby);
        IntentUtil.intent(cxt, CategoryListForAreaActivity.class, bundle);
    }

    /**
     * Sets the nearby flag to false and passes the popular-city list with the index of the
     * selected city. No nearby-query coordinates or KEY_IS_POI_NEARBY extra are put, so the
     * receiver gets its defaults for those.
     */
    public static void launchActivityForPopCity(Context cxt, AreaBean areaBean, Genre genre, ArrayList<PopCityResponse.PopCityBean> popCityBeans, int selPopCityPos, double latForDistance, double lngForDistance) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_QUERY_NEARBY", false);
        bundle.putSerializable("KEY_AREA", areaBean);
        bundle.putSerializable("KEY_GENRE", genre);
        bundle.putSerializable("KEY_POP_CITY_LIST", popCityBeans);
        bundle.putInt("KEY_SEL_POP_CITY_POS", selPopCityPos);
        bundle.putDouble("KEY_LAT_FOR_DISTANCE", latForDistance);
        bundle.putDouble("KEY_LNG_FOR_DISTANCE", lngForDistance);
        IntentUtil.intent(cxt, CategoryListForAreaActivity.class, bundle);
    }


}
