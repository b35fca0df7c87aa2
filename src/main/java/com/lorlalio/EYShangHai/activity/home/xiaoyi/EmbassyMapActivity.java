/*
 * Shows one embassy on the map. lancherActivity packs a title and lat/lon strings into a bundle,
 * and onCreate reads them, sets the toolbar title and requests the map. When onMapInitialized
 * receives the controller, it parses the strings as doubles and converts them through
 * TokyoLocation. It then moves the map there and places the embassy icon at the resulting draw
 * center. The lifecycle methods forward resume, pause, destroy and finish to the map view.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.bratetor.map.app.Constant;

import java.util.ArrayList;
import java.util.List;

import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.util.MilliSecond;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class EmbassyMapActivity extends BaseActivity implements OnMapInitializedCallback, Constant {
    private MapController mMapController;
    private MapView mMapView;
    private RelativeLayout mapParentRL;

    /**
     * Raw coordinate strings from the intent; they are parsed only once the map is ready.
     */
    private String lat = "";
    private String lon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyi_embassy);
        Intent intent = getIntent();
        // getExtras is used without a null check, so the activity must be started with a bundle
        // like the one lancherActivity builds.
        Bundle bundle = intent.getExtras();
        initToolbar();
        setToolBarTitle(bundle.getString("title"));

        lat = bundle.getString("lat");
        lon = bundle.getString("lon");

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.getMapAsync(this);

        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView);

    }

    @Override
    public void onMapInitialized(final MapController mapController) {
        mMapController = mapController;

        MapUISetting uiSettings = mMapController.getUISetting();
        uiSettings.setShowScaleBar(false);
        uiSettings.setShowZoomInButton(true);
        uiSettings.setShowZoomOutButton(true);
        uiSettings.setShowCompassButton(false);
        uiSettings.setShowGpsButton(false);
        uiSettings.setShowCenterIcon(false);
        mMapController.setMapScale(36000);
        uiSettings.setShowCurrentLocationIcon(false);

        // 使馆位置
        double ilon = Double.parseDouble(lon);
        // A missing coordinate makes parseDouble throw NullPointerException, and a non-numeric one
        // makes it throw NumberFormatException.
        double ilat = Double.parseDouble(lat);
        // TokyoLocation takes longitude first, and its pos x and y are passed to move in that
        // order.
        TokyoLocation mGps = new TokyoLocation(ilon, ilat, "GPS_PROVIDER", 0);
        //移动到使馆位置
        mMapController.move(mGps.pos.x, mGps.pos.y);

        // 在地图中心显示使馆图标
        MilliSecond coordinate = mMapController.getDrawCenter();
        // The icon is placed at the draw center read right after the move, which is the embassy's
        // position.
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_embssy);
        Icon mMapIcon = new Icon().setPosition(coordinate)
                .setImage(bitmap2).setSize(bitmap2.getWidth(), bitmap2.getHeight())
                .setOffset(0, 0);

        // Existing icons are removed so that the embassy icon is the only one on the map.
        mMapController.deleteAllIcons();
        List<Icon> iconList = new ArrayList<>();
        iconList.add(mMapIcon);
        mMapController.addIcons(iconList);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // The controller is null if the map never finished initializing.
        if (mMapController != null) {
            mMapController.saveMapState();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void finish() {
        mMapView.onFinish();
        super.finish();
    }

    /**
     * The bundle keys title, lat and lon must match the ones onCreate reads.
     */
    public static void lancherActivity(Context context, String title, String lat, String lon) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("lat", lat);
        bundle.putString("lon", lon);
        IntentUtil.intent(context, EmbassyMapActivity.class, bundle);
    }

}
