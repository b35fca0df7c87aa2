/*
 * Shows a map with the user's position and nearby points of interest of one category, chosen by
 * the integer "type" extra that lancherActivity passes. When the map is ready, onMapInitialized
 * sets up the map controls and centres on the position from ObjectUtils.getMyLatLng. It then
 * starts two requests: a category POI search whose results replace mPoiList and are drawn by
 * addIcons, and an address lookup that fills myLoacPoi. A long tap repeats both requests at the
 * tapped point. Tapping an icon puts either the location POI or a search result into poiWrapper
 * and shows a balloon for it; the go-to button then opens TransferActivity with that POI.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.utils.PreferenceUtils;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.HintDialog;
import com.bratetor.map.app.Constant;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;
import com.bratetor.sdklibrary.request.callback.PoiCallback;

import java.util.ArrayList;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapIconsClickListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

/**
 * 附近poi地图显示
 */
public class NearByMapActivity extends BaseActivity implements OnMapInitializedCallback, Constant {

    /**
     * Category codes sent with the POI search; requestPois picks one by type.
     */
    private final String HOSPITAL_CODE = "00160000000016000110";
    private final String POLICE_CODE = "00160000000016000130";
    private final String ATM_CODE = "";
    private final String STORE_CODE = "00140000000014000180";
    private final String WC_CODE = "";

    /**
     * Selects the category: 0 hospital, 1 police, 2 ATM, 3 store, 4 toilet. Other values leave the
     * title unset, send a null code and load no icon bitmap.
     */
    private int type = 0;

    /**
     * Holds only the latest POI search, so it can be cancelled before the next one and in
     * onDestroy. requestMyLoca uses its own local request instead.
     */
    private SearchCgiRequest mHttp = null;
    /**
     * Rebuilt by addIcons: the location icon comes first, then one icon per mPoiList entry in list
     * order.
     */
    private List<Icon> iconList = new ArrayList<>();
    private Icon myLocationIcon = null;
    private MapController   mMapController;
    private MapView             mMapView;
    private ImageView    goToBtn;
    private List<Poi> mPoiList = new ArrayList<>();
    /**
     * Static reference to the running instance; onDestroy clears it only if it still points to
     * that instance.
     */
    private static Activity ctx;
    private RelativeLayout     mapParentRL;
    private PoiWrapper         poiWrapper;
    /**
     * Null until an address lookup succeeds; used as the selection when the location icon is
     * tapped.
     */
    private PoiWrapper myLoacPoi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_nearby);
        ctx = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing "type" key reads as 0, so the hospital category is the default.
                type = bundle.getInt("type");
            }
        }

        // Offline mode is set before the map view is loaded and initialised.
        MapConfig.setOfflineMode(CommonSetting.isMapOffline());
        initToolbar();
        if (type == 0) {
            setToolBarTitle("附近的医院");
        } else if (type == 1) {
            setToolBarTitle("附近的警察局");
        } else if (type == 2) {
            setToolBarTitle("附近的ATM");
        } else if (type == 3) {
            setToolBarTitle("附近的便利店");
        } else if (type == 4) {
            setToolBarTitle("附近的厕所");
        }
        mMapView = (MapView) findViewById(R.id.mapview);
        goToBtn = (ImageView) findViewById(R.id.iv_go_to);
        // Setup that needs the controller continues in onMapInitialized once the map is ready.
        mMapView.getMapAsync(this);
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView);

        goToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an icon has been tapped and selected.
                if (poiWrapper != null){
                    TransferActivity.startActivity(NearByMapActivity.this, poiWrapper.getSmPoi(), 1);
                }
            }
        });
    }

    @Override
    public void onMapInitialized(MapController mapController) {
        mMapController = mapController;
        // Both requests are asynchronous, so the redraw below shows the current icon list. New
        // POIs appear only when the search succeeds, and that callback also hides the progress
        // dialog.
        mMapController.setOnMapLongTapListener(new OnMapLongTapListener() {
            @Override
            public void onLongTap(long longitude, long latitude) {
                showProgressDialog();
                requestPois(longitude, latitude);
                requestMyLoca(longitude, latitude);
                mMapController.deleteAllIcons();
                mMapController.addIcons(iconList);
            }
        });

        mMapController.setOnMapIconsClickListener(new OnMapIconsClickListener() {
            @Override
            public void onIconClick(List<Icon> list) {
                if (list == null || list.size() == 0) {
                    return;
                } else {
                    goToBtn.setVisibility(View.VISIBLE);
                    // Treats icon id 0 as the location icon and any other id n as entry n-1 of
                    // mPoiList.
                    int id = list.get(0).getId();
                    if (id == 0){ //定位点
                        // With no address result yet, the button is hidden again and poiWrapper
                        // keeps its previous value.
                        if (myLoacPoi == null){
                            goToBtn.setVisibility(View.GONE);
                        }else {
                            poiWrapper = myLoacPoi;
                        }
                    }else {
                        Poi poi = mPoiList.get(id-1);
                        poiWrapper = new PoiWrapper(poi);
                    }
                }

                // The balloon goes at the first tapped icon's position and uses whatever
                // poiWrapper now holds.
                addBalloon(list.get(0).getPosition());
            }
        });

        MapUISetting uiSettings = mMapController.getUISetting();

        uiSettings.setShowScaleBar(false);

        uiSettings.setShowZoomInButton(true);
        uiSettings.setShowZoomOutButton(true);
        uiSettings.setShowCompassButton(true);
        uiSettings.setShowGpsButton(false);
        uiSettings.setShowCenterIcon(false);

        mMapController.setMapScale(36000);
        uiSettings.setShowCurrentLocationIcon(false);

        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        uiSettings.setBitmapCompass(compass, compass, compass);
        // The same dp-to-px helper places both the compass and the zoom buttons.
        uiSettings.setCompassButtonPosition(getCompassPosition(10, 50));
        uiSettings.setZoomInOutButtonPosition(getCompassPosition(10, 300));

        AreaBean areaBean = ObjectUtils.getMyLatLng();
        // The latitude value goes first here, matching requestPois(lat, lon); move below takes
        // longitude first.
        requestPois(areaBean.getLatMinute(), areaBean.getLonMinute());
        requestMyLoca(areaBean.getLatMinute(), areaBean.getLonMinute());
        mMapController.move(areaBean.getLonMinute(), areaBean.getLatMinute());
        // The drawn centre after the move becomes the position of the location icon.
        MilliSecond location = mMapController.getDrawCenter();

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location);
        myLocationIcon = new Icon()
                .setPosition(location)
                .setImage(bmp)
                .setSize(bmp.getWidth(), bmp.getHeight())
                .setOffset(0, 0);

        // At first only the location icon is shown; POI icons are added when the search succeeds.
        mMapController.deleteAllIcons();
        iconList.add(myLocationIcon);
        mMapController.addIcons(iconList);

        // Shows the hint dialog only on the first visit, then stores the flag so it is not shown
        // again.
        if (!PreferenceUtils.getBooleanPreference(this, "file_is_first_in_map", "key_of_first_in_map")) {
            HintDialog.showDialogData(this);
            SaveUtils.saveIsFistInMap(this, true);
        }
    }

    /**
     * Turns dp offsets into a pixel Point for the map UI buttons.
     */
    private Point getCompassPosition(int mX, int mY) {
        int   x        = (int) ViewUtil.dip2px(this, mX);
        int   y        = (int) ViewUtil.dip2px(this, mY);
        Point position = new Point(x, y);
        return position;
    }


    @Override
    protected void onResume() {
        mMapView.onResume();
        // addIcons does nothing until onMapInitialized has set the controller.
        addIcons();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The controller is null if the map never finished initialising.
        if (mMapController != null) {
            mMapController.saveMapState();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mHttp != null) {
            mHttp.cancelHttp();
        }
        // Clears the static reference only if a newer instance has not replaced it.
        if (ctx == this) {
            ctx = null;
        }
        if (mMapController != null) {
            mMapController.deleteAllIcons();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Lets the map view finish before the activity finishes.
        mMapView.onFinish();
        super.finish();
    }

    private void requestPois(long lat, long lon) {

        // Cancels the pending search before starting another, so the field always refers to the
        // newest request.
        if (mHttp != null) {
            mHttp.cancelHttp();
        }

        String code = null;

        if (type == 0) {
            code = HOSPITAL_CODE;
        } else if (type == 1) {
            code = POLICE_CODE;
        } else if (type == 2) {
            code = ATM_CODE;
        } else if (type == 3) {
            code = STORE_CODE;
        } else if (type == 4) {
            code = WC_CODE;
        }

        mHttp = new SearchCgiRequest(this);
        mHttp.requestPoisByLatLon(lat, lon, code, null, 0, new PoiCallback() {
            @Override
            public void onSuccess(PoiResult poiResult) {
                // mPoiList is replaced on every success. On an empty result only the location
                // icon is redrawn.
                mPoiList = poiResult.getPois();
                // A null or empty result becomes an empty list, so addIcons still redraws the
                // location icon, and a category-specific toast is shown.
                if (mPoiList == null || mPoiList.isEmpty()) {
                    mPoiList = new ArrayList<>();
                    if (type == 0) {
                        showToastMsg("附近无医院");
                    } else if (type == 1) {
                        showToastMsg("附近无警察局");
                    } else if (type == 2) {
                        showToastMsg("附近无ATM");
                    } else if (type == 3) {
                        showToastMsg("附近无便利店");
                    } else if (type == 4) {
                        showToastMsg("附近无厕所");
                    }
                }
                addIcons();
                hideProgressDialog();
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                // On failure mPoiList and the icons are left unchanged.
                showToastMsg(R.string.network_error);
                hideProgressDialog();
            }
        });
    }


    /**
     * 获得当前位置信息
     * @param lat
     * @param lon
     */
    private void requestMyLoca(long lat, long lon) {
        // A local request shadows the field, so this lookup is not cancelled by requestPois or
        // onDestroy.
        SearchCgiRequest mHttp = new SearchCgiRequest(this);
        mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {
            @Override
            public void onSuccess(Poi poi) {
                // Each successful lookup replaces myLoacPoi; errors are ignored and the previous
                // value is kept.
                myLoacPoi = new PoiWrapper(poi);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {

            }
        });
    }


    private void addBalloon(MilliSecond ms) {
        if (mMapController != null) {
            // Centres on the tapped point and clears existing balloons, so at most one balloon is
            // shown.
            mMapController.move(ms.x, ms.y);
            mMapController.deleteAllBalloons();
            List<Balloon> mBalloons = new ArrayList<>();
            Balloon       balloon   = createBalloon(ms);
            if (balloon != null) {
                mBalloons.add(balloon);
                mMapController.addBalloons(mBalloons);
            }
        }
    }

    private Balloon createBalloon(MilliSecond ms) {
        Balloon mBalloon = null;
        // With nothing selected no balloon is created, and addBalloon adds nothing.
        if (poiWrapper == null) {
            mBalloon = null;
        } else {
            mBalloon = new Balloon();
            mBalloon.setPosition(ms);
            mBalloon.setShow(true);
            String title = "";
            String text = "";
            if (poiWrapper != null){
                title = poiWrapper.getSmPoi().getText();
                text = poiWrapper.getSmPoi().getAddressText();
            }
            // For the location POI the title reads "我的位置" and the POI's own text becomes the body.
            // Other POIs show their text as title and their address as body.
            if (poiWrapper.equals(myLoacPoi)){
                mBalloon.setTitle("我的位置");
                mBalloon.setText(title);
            }else {
                mBalloon.setTitle(title);
                mBalloon.setText(text);
            }
            mBalloon.setTextColor(Color.BLACK);
            mBalloon.setTextFontStyle(Typeface.NORMAL);
            mBalloon.setTextSize(12);
            mBalloon.setTitleFontStyle(Typeface.NORMAL);
            mBalloon.setTitleSize(12);
            mBalloon.setTitleColor(Color.BLACK);
        }
        return mBalloon;
    }

    /**
     * Puts the category value under "type", the key that onCreate reads.
     */
    public static void lancherActivity(Context context, int value) {
        Intent intent = new Intent(context, NearByMapActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("type", value);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void addIcons() {
        if (mMapController != null) {
            mMapController.deleteAllIcons();

            Bitmap bmp = null;

            // One bitmap per category is shared by every POI icon.
            if (type == 0) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_hospital);
            } else if (type == 1) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_police);
            } else if (type == 2) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_atm);
            } else if (type == 3) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_store);
            } else if (type == 4) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_wc);
            }
            iconList.clear();
            // The location icon is always re-added first, so it survives every redraw.
            iconList.add(myLocationIcon);
            if (mPoiList != null) {
                for (Poi poi : mPoiList) {
                    // Longitude is passed first, the same order move uses for x and y.
                    MilliSecond loc = new MilliSecond(poi.getPoint().lon, poi.getPoint().lat);

                    Icon icon = new Icon()
                            .setPosition(loc)
                            .setImage(bmp)
                            .setSize(bmp.getWidth(), bmp.getHeight())
                            .setOffset(0, 0);
                    iconList.add(icon);
                }
                // The rebuilt list is only drawn inside the null check; otherwise the map is left
                // without icons after deleteAllIcons.
                mMapController.addIcons(iconList);
            }
        }
    }
}
