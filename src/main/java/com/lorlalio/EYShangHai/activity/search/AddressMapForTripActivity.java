/*
 * Shows one day of a multi-day trip on a map and lets the user switch days from a horizontal day
 * strip. For each day, showAllPoi builds numbered icons, a connecting polyline and a bounding box
 * once, caches them in mapStatusAllDay, and then fits or centres the map on them. Taps on icons or
 * days call showPoiInfo, which hands the chosen POI to the inherited detail view. When the
 * activity closes, onClickBack compares the POIs with the baseline taken at start-up and returns
 * those whose like state changed.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.adapter.search.DaysAdapter;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.bratetor.sdkapplication.model.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.maps.model.Polyline;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapIconsClickListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class AddressMapForTripActivity extends AddressMapBaseActivity {

    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;

    private static final String KEY_TRIP_POIWRAPPERS = "KEY_TRIP_POIWRAPPERS";  //  所有天数的 POI
    private static final String KEY_SEL_DAY = "KEY_SEL_DAY";  //  选中天数
    /**
     * Baseline for onClickBack: it is built from the incoming list in onCreate, and its POIs are
     * compared position by position with poiWrapperAllDay when the user leaves.
     */
    private List<List<PoiWrapper>> backUpPoiWrappers = new ArrayList<List<PoiWrapper>>();  //  所有备份天数的 POI


    private List<List<PoiWrapper>> poiWrapperAllDay = new ArrayList<List<PoiWrapper>>();  //  所有天数的 POI
    /**
     * Filled only by showAllPoi, one entry per day index the first time that day is drawn; after
     * that the stored icons, polyline and bounds are reused.
     */
    private Map<Integer, MapStatus> mapStatusAllDay = new HashMap<Integer, MapStatus>();  //  所有天数的 MapStatus

    /**
     * Index into poiWrapperAllDay; every lookup below first checks it against the list size.
     */
    private int selDay = 0;  //  当前选中天数

    private DaysAdapter daysAdapter = null;
    private HorizontalListView daysHlv = null;

    //打开地图控件
    public static void launcherActivity(Activity context, List<List<PoiWrapper>> poiWrappers, int selDay,int requestCode){
        // poiWrappers must be a Serializable List implementation such as ArrayList, or the cast
        // throws ClassCastException before the activity starts.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TRIP_POIWRAPPERS,(Serializable) poiWrappers);
        bundle.putInt(KEY_SEL_DAY,selDay);
        IntentUtil.intentForResult(context, AddressMapForTripActivity.class,requestCode,bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_address_map);

        Bundle bundle = getIntent().getExtras();
        if (ObjectUtils.isNotNull(bundle)) {
            // If no extras arrive, the empty lists and day 0 from the field initialisers stay in
            // place.
            poiWrapperAllDay = (List<List<PoiWrapper>>) bundle.getSerializable(KEY_TRIP_POIWRAPPERS);
            backUpPoiWrappers = Util.getClass(Util.getByteData(poiWrapperAllDay),List.class);
            selDay = bundle.getInt(KEY_SEL_DAY);//点击当天的角标
        }

        layout_buttom.addView(getLayoutInflater().inflate(R.layout.activity_address_map_tool_bar_for_one_trip, null));  //  底部按钮布局
        daysHlv = (HorizontalListView)findViewById(R.id.days_hlv);
        // The adapter receives the day count and the selected index; its highlight is moved with
        // updView when the day changes.
        daysAdapter = new DaysAdapter(this,poiWrapperAllDay.size(),selDay);  //  顶部天数
        daysHlv.setAdapter(daysAdapter);
        daysHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item id, cast to int, is used as the day index.
                int pos = (int)l;
                if(pos != selDay){
                    List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(pos);
                    // Selecting a day with no POIs only shows a toast, so selDay and the
                    // highlighted day stay where they were.
                    if(ObjectUtils.isEmpty(poiWrappers)){
                        showToastMsg(R.string.today_not_poi);
                    }else{
                        selDay = pos;
                        daysAdapter.updView(pos);
                        showAllPoi(true);
                        showPoiInfo(0);  //  显示第一项信息
                    }
                }
            }
        });


        // The button's width and position are only known after layout, so the margins are read
        // once in the first global layout pass and the listener then removes itself.
        ViewTreeObserver viewTreeObserver =   map_point_btn.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                map_point_btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The left margin sits 40dp to the right of the point button's right edge, so the
                // fitted box is not placed under it. The right and bottom values are measured from
                // the display size minus 40dp and 220dp.
                marginLeft = map_point_btn.getWidth() + map_point_btn.getLeft() + getResources().getDimensionPixelSize(R.dimen._40dp);
                marginTop   = getResources().getDimensionPixelSize(R.dimen._40dp);
                marginRight = activity.getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen._40dp);
                marginBottom   = activity.getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen._220dp);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // Before the superclass attach, the inherited poiWrapper is set to the first POI of the
        // selected day. If the day is out of range or empty, it keeps its previous value.
        if (ObjectUtils.isNotNull(poiWrapperAllDay) && selDay < poiWrapperAllDay.size()) {
            List<PoiWrapper> poiWrapperOneDay = poiWrapperAllDay.get(selDay);
            if(ObjectUtils.isNotEmpty(poiWrapperOneDay)){
                poiWrapper = poiWrapperOneDay.get(0);
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onMapInitialized(MapController controller) {
        super.onMapInitialized(controller);
        mMapController.setOnMapIconsClickListener(new OnMapIconsClickListener() {
            @Override
            public void onIconClick(List<Icon> clickedIcons) {
                if(ObjectUtils.isNotEmpty(clickedIcons)){
                    // When icons overlap, the last one in the clicked list is taken. The map is
                    // moved to it even if its id is not a POI index of the current day.
                    Icon icon = clickedIcons.get(clickedIcons.size()-1);
                    int id = icon.getId();
                    mMapController.move(icon.getPosition().x,icon.getPosition().y);
                     // The icon id is used as a position in the selected day's list;
                     // showPoiInfo(int) repeats this bounds check.
                     if(id < poiWrapperAllDay.get(selDay).size()){
                         showPoiInfo(id);
                     }
                }
            }
        });

        // The first draw happens here, because showAllPoi returns early until mMapView and
        // mMapController exist.
        showAllPoi(true);
        showPoiInfo(0);  //  显示第一项信息
    }

    @Override
    public void onClickBack() {
        // Back first closes an open detail panel; only a second back builds the result and
        // finishes.
        if(isShowDetail){
            isShowDetail(false);
        }else{
            List<PoiWrapper> chgPoiWrapperRes = new ArrayList<PoiWrapper>();  //  有变化的POI对象
            int size = 0;
            // Both loops run only up to the shorter of the two sizes. For example, with 3 current
            // days and 2 backup days, only days 0 and 1 are compared.
            if(poiWrapperAllDay.size() > backUpPoiWrappers.size()){
                size = backUpPoiWrappers.size();
            }else{
                size = poiWrapperAllDay.size();
            }
            for(int i = 0;i < size;i++){
                List<PoiWrapper> poiWrapperOneDays = poiWrapperAllDay.get(i);
                List<PoiWrapper> poiWrapperBackups = backUpPoiWrappers.get(i);
                int length = 0;
                if(poiWrapperOneDays.size() > poiWrapperBackups.size()){
                    length = poiWrapperBackups.size();
                }else{
                    length = poiWrapperOneDays.size();
                }
                for(int j = 0;j < length;j++){
                    PoiWrapper poiWrapperBackup = poiWrapperBackups.get(j);
                    PoiWrapper poiWrapperOneDay = poiWrapperOneDays.get(j);

                    // A POI counts as changed when code (non-empty and equal) and codeType match
                    // but likeCnt or isLike differ. For example, backup A with likeCnt 3 against
                    // current A with likeCnt 4 adds the current A to the result.
                    if(StringUtils.isEqualAndNotEmpty(poiWrapperBackup.getSmPoi().getCode(), poiWrapperOneDay.getSmPoi().getCode())
                            && poiWrapperBackup.getSmPoi().getCodeType() == poiWrapperOneDay.getSmPoi().getCodeType()
                            && (poiWrapperBackup.getSmPoi().getLikeCnt() !=  poiWrapperOneDay.getSmPoi().getLikeCnt()
                            || poiWrapperBackup.getSmPoi().getIsLike() != poiWrapperOneDay.getSmPoi().getIsLike())){
                        chgPoiWrapperRes.add(poiWrapperOneDay);
                    }
                }
            }
            Bundle bundle =new Bundle();
            // The list is returned even when empty, so the caller always finds this key.
            bundle.putSerializable("KEY_CHG_POI_WRAPPER",(Serializable)chgPoiWrapperRes);
            Log.e("",""+chgPoiWrapperRes.size());

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(ACTIVITY_RESULT_BACK,intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.map_point_btn:
                // The point button refits the map to the current day without reloading icons or
                // polylines.
                showAllPoi(false);
                break;
        }
    }

    /**
     * pos indexes the selected day's list; an out-of-range selDay or pos does nothing. Setting
     * isFirstShowDetail before delegating marks the info as a fresh selection for the inherited
     * showPoiInfo.
     */
    public void showPoiInfo(int pos){
        if(selDay < poiWrapperAllDay.size()){
            List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(selDay);
            if(pos < poiWrappers.size()){
                PoiWrapper poiWrapperParam = poiWrappers.get(pos);
                isFirstShowDetail = true;
                super.showPoiInfo(poiWrapperParam);
            }
        }
    }

    @Override
    public void updAllPoiZanStatus() {
        super.updAllPoiZanStatus();
        // The like state of the current inherited poiWrapper is copied onto every matching POI
        // across all days. These copies are what onClickBack later detects as changes against the
        // baseline.
        for (List<PoiWrapper> poiWrappers : poiWrapperAllDay) {
            for (PoiWrapper item : poiWrappers) {
                if (StringUtils.isEqualAndNotEmpty(item.getSmPoi().getCode(), poiWrapper.getSmPoi().getCode())
                        && item.getSmPoi().getCodeType() == poiWrapper.getSmPoi().getCodeType()) {
                    item.getSmPoi().setIsLike(poiWrapper.getSmPoi().getIsLike());
                    item.getSmPoi().setLikeCnt(poiWrapper.getSmPoi().getLikeCnt());
                }
            }
        }
    }

    private void showAllPoi(boolean isReloadIcon){
        // Returns silently until the map is ready; onMapInitialized and onResume both call this
        // method, so the call from onResume may be a no-op.
        if(ObjectUtils.isNull(mMapView) || ObjectUtils.isNull(mMapController)){
            return;
        }
        if(selDay < poiWrapperAllDay.size()){
            List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(selDay);
            if(ObjectUtils.isEmpty(poiWrappers)){
                showToastMsg(R.string.today_not_poi);
                return;
            }
            MapStatus mapStatus = new MapStatus();
            // A cached day is reused as is, so icons and bounds are built only once per day for
            // the life of the activity.
            if(mapStatusAllDay.containsKey(selDay)){
                mapStatus = mapStatusAllDay.get(selDay);
            }else{
                if(ObjectUtils.isNotEmpty(poiWrappers)){
                    List<MilliSecond> milliSeconds = new ArrayList<MilliSecond>();
                    double maxLat = 0;
                    double minLat = 180;
                    double maxLng = 0;
                    double minLng = 360;
                    Bitmap bmp ;
                    int size = poiWrappers.size();
                    for (int i=0;i<size;i++) {
                        PoiWrapper poiWrapper = poiWrappers.get(i);
                        if(poiWrapper.getSmPoi().getLatDouble() > maxLat){maxLat = poiWrapper.getSmPoi().getLatDouble();}
                        if(poiWrapper.getSmPoi().getLatDouble() < minLat){minLat = poiWrapper.getSmPoi().getLatDouble();}
                        if(poiWrapper.getSmPoi().getLngDouble() > maxLng){maxLng = poiWrapper.getSmPoi().getLngDouble();}
                        if(poiWrapper.getSmPoi().getLngDouble() < minLng){minLng = poiWrapper.getSmPoi().getLngDouble();}

                        // Coordinates come from getLngLong/getLatLong for the map points, while
                        // the bounds use the double getters.
                        MilliSecond milliSecond = new MilliSecond(poiWrapper.getSmPoi().getLngLong(), poiWrapper.getSmPoi().getLatLong());
                        milliSeconds.add(milliSecond);
                        // Each icon is the trip badge stamped with its 1-based order number, so
                        // the third POI shows "3".
                        bmp = ObjectUtils.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trip_poi_icon),
                                (i+1) + "", getResources().getDimensionPixelSize(R.dimen._14dp), R.color.color_002a80);
                        mapStatus.iconList.add(new Icon()
                                .setPosition(milliSecond)
                                .setImage(bmp)
                                .setSize(bmp.getWidth(),bmp.getHeight())
                                .setOffset(0, 0));
                    }
                    // The polyline joins the points in list order, tracing the day's route.
                    final Polyline polyline = new Polyline().setWidth(10).setPoints(milliSeconds).setColor(ResourceUtil.getColors(R.color._0096fa));
                    mapStatus.polylineList.add(polyline);

                    // The double bounds go through ObjectUtils.degree2Minute and are truncated to
                    // int, the units that move and setMapScaleAreaInBox receive here.
                    mapStatus.minLat = (int) ObjectUtils.degree2Minute(minLat);
                    mapStatus.minLng = (int) ObjectUtils.degree2Minute(minLng);
                    mapStatus.maxLat = (int) ObjectUtils.degree2Minute(maxLat);
                    mapStatus.maxLng = (int) ObjectUtils.degree2Minute(maxLng);
                }
                mapStatusAllDay.put(selDay, mapStatus);
            }
            // With two or more icons, the map fits the bounding box inside the layout margins.
            // With one icon, min and max are equal, so the midpoint is the POI itself and a fixed
            // scale is set.
            if(mapStatus.iconList.size() > 1){
                mMapController.setMapScaleAreaInBox(mapStatus.minLng,
                        mapStatus.minLat,
                        mapStatus.maxLng,
                        mapStatus.maxLat,
                        marginLeft, marginTop, marginRight, marginBottom);
            }else{
                mMapController.move((mapStatus.minLng+mapStatus.maxLng)/2,(mapStatus.minLat+mapStatus.maxLat)/2);
                mMapController.setMapScale(36000);

            }
            // On reload, all icons and polylines are replaced. myIcon is added back after the POI
            // icons, and the inherited icons field is pointed at this day's list.
            if(isReloadIcon){
                mMapController.deleteAllIcons();
                mMapController.addIcons(mapStatus.iconList);
                if(myIcon != null){
                    List<Icon> myIcons  = new ArrayList<Icon>();
                    myIcons.add(myIcon);
                    mMapController.addIcons(myIcons);
                }
                icons = mapStatus.iconList;

                mMapController.deleteAllPolylines();
                mMapController.addPolyline(mapStatus.polylineList);
            }
        }
    }

    /**
     * Per-day draw data cached in mapStatusAllDay: the numbered icons, the route polyline, and the
     * int bounds used to position the map.
     */
    private class MapStatus {
        private List<Icon> iconList = new ArrayList<Icon>();
        private List<Polyline> polylineList = new ArrayList<Polyline>();
        private int minLng = 0;
        private int minLat = 0;
        private int maxLng = 0;
        private int maxLat = 0;
    }

    @Override
    protected void onResume() {
        // Redraws on every resume with icons reloaded; before the map exists this returns early.
        showAllPoi(true);
        super.onResume();
    }
}
