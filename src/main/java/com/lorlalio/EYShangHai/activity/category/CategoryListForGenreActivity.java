/*
 * Opens the shared category list screen for a single genre within an area, not as a nearby query.
 * It converts the caller's WGS coordinates to Baidu coordinates before storing them as the
 * distance reference.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.os.Bundle;

import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.request.BDLatLng;
import com.lorlalio.EYShangHai.utils.CoordsTrans;
import com.lorlalio.EYShangHai.utils.IntentUtil;

public class CategoryListForGenreActivity extends BaseCategoryListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callers pass raw WGS coordinates, for example the fragment's mLat and mLng; only the
     * converted Baidu latitude and longitude go into the Bundle.
     */
    public static void launcherActivityForGenre(Context context, Genre genre, AreaBean area, double latForDistance, double lngForDistance) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_QUERY_NEARBY", false);
        bundle.putSerializable("KEY_AREA", area);
        bundle.putSerializable("KEY_GENRE", genre);
        BDLatLng mLatLng = CoordsTrans.WGS2baidu(latForDistance, lngForDistance);
        bundle.putDouble("KEY_LAT_FOR_DISTANCE", mLatLng.getBdlat());
        bundle.putDouble("KEY_LNG_FOR_DISTANCE", mLatLng.getBdlng());
        IntentUtil.intent(context, CategoryListForGenreActivity.class, bundle);
    }


}
