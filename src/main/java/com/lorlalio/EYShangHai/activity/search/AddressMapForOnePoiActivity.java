/*
 * Shows one point of interest on a map, centres on it with a marker, and offers a bottom toolbar
 * for a nearby search, a route action and toggling a saved entry. Callers start it through one of
 * the launchers, which put the PoiWrapper and a source code into the extras. onAttachedToWindow
 * copies these into poiWrapper and comeFrom before the base class runs, and the map callbacks then
 * use poiWrapper to place the marker. The source code decides whether a nearby search returns a
 * result to the caller or opens a new list. The saved state is read from and written to
 * CollectPoiDao, keyed by the POI's code and code type.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryListForAreaActivity;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.OnClickListenerNoDouble;

import java.util.Date;
import java.util.List;

import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class AddressMapForOnePoiActivity extends AddressMapBaseActivity {

    /**
     * Source codes stored under KEY_COME_FROM; the values are not in declaration order, and
     * COME_FROM_TRAVEL is 6.
     */
    public static final int COME_FROM_COLLECT = 0;
    public static final int COME_FROM_SEARCH_POI = 1;
    public static final int COME_FROM_ADDR_SEARCH = 2;
    public static final int COME_FROM_CATEGORY = 3;
    public static final int COME_FROM_TRAVEL = 6;
    public static final int COME_FROM_MY_COMMENT = 4;
    public static final int COME_FROM_MY_LOVE = 5;

    /**
     * Every overload stores the same two extras and differs only in how the activity starts: a
     * plain start, or a start for a result from an Activity or a Fragment, where the Fragment
     * receives onActivityResult.
     */
    public static void launcherActivity(Context context, PoiWrapper poiWrapper, int comeFrom) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_POI_WRAPPER", poiWrapper);
        args.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(context, AddressMapForOnePoiActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    public static void launcherActivity(Activity context, PoiWrapper poiWrapper, int comeFrom, int RequestCode) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_POI_WRAPPER", poiWrapper);
        args.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(context, AddressMapForOnePoiActivity.class);
        intent.putExtras(args);
        context.startActivityForResult(intent, RequestCode);
    }

    public static void launcherActivity(Fragment fragment, PoiWrapper poiWrapper, int comeFrom, int RequestCode) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_POI_WRAPPER", poiWrapper);
        args.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(fragment.getActivity(), AddressMapForOnePoiActivity.class);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, RequestCode);
    }

    private CollectPoiDao collectPoiDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is given the layout to inflate; layout_buttom is inherited and must exist
        // before the toolbar row is added to it.
        super.onCreate(savedInstanceState, R.layout.activity_address_map);
        collectPoiDao = new CollectPoiDao(this);
        layout_buttom.addView(getLayoutInflater().inflate(R.layout.activity_address_map_tool_bar_for_one_poi, null));
        findViewById(R.id.map_tab_btn_1).setOnClickListener(this);//去这里
        // The route button uses OnClickListenerNoDouble instead of this activity's onClick, so the
        // switch below never sees it.
        findViewById(R.id.map_tab_btn_2).setOnClickListener(new OnClickListenerNoDouble() {//导航
            @Override
            protected void onClickNoDouble(View v) {
                onClickRoute();
            }
        });
        findViewById(R.id.map_tab_btn_3).setOnClickListener(this);//收藏
        // This view's selected state shows whether the POI is saved; updCollectStatus sets it.
        map_tab_tv_3 = findViewById(R.id.map_tab_tv_3);
    }

    /**
     * 0 from 收集页面（收集页面，收集单元，点击）
     * 1 from 搜索页面
     * 2 from 地址搜索
     * 3 from 分类页面
     * 4 from 我的评论
     * 5 from 我的喜欢
     */
    private int comeFrom = AddressMapForOnePoiActivity.COME_FROM_CATEGORY;
    private View map_tab_tv_3 = null;

    @Override
    public void onAttachedToWindow() {
        // Extras are read here rather than in onCreate. Without extras, comeFrom stays
        // COME_FROM_CATEGORY and poiWrapper keeps whatever it already holds.
        Bundle bundle = getIntent().getExtras();
        if (ObjectUtils.isNotNull(bundle)) {
            comeFrom = bundle.getInt("KEY_COME_FROM", COME_FROM_CATEGORY);
            poiWrapper = (PoiWrapper) bundle.getSerializable("KEY_POI_WRAPPER");
        }
        super.onAttachedToWindow();
        // This runs after poiWrapper is set because getCollectPoiBean reads its code, and after
        // onCreate so that map_tab_tv_3 has already been found.
        updCollectStatus();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch only adds handling for the ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.map_tab_btn_1://搜索
                {
                    SmPoi smPoi = poiWrapper.getSmPoi();
                    // An empty AreaBean is sent along with a fixed genre set built by iniGenre.
                    AreaBean areaBean = new AreaBean();
                    // Coming from a category list, the query goes back to the caller as
                    // ACTIVITY_RESULT_NEAR. Any other source opens a new nearby list instead. Both pass
                    // the POI as the two coordinate pairs.
                    if (comeFrom == AddressMapForOnePoiActivity.COME_FROM_CATEGORY) {//分类的搜索
                        BaseCategoryListActivity.finishForResultForQueryNearby(
                                AddressMapForOnePoiActivity.this,
                                ObjectUtils.iniGenre(
                                        "0012000000,0013000000,0014000000,0015000000",
                                        "-2",
                                        "全部分类"
                                ),
                                areaBean,
                                ACTIVITY_RESULT_NEAR,
                                smPoi.getLatDouble(), smPoi.getLngDouble(),//原创地点的
                                smPoi.getLatDouble(), smPoi.getLngDouble(),//原创地点的
                                true
                        );
                    } else {
                        CategoryListForAreaActivity.launchActivityForNear(
                                AddressMapForOnePoiActivity.this,
                                areaBean,
                                ObjectUtils.iniGenre(
                                        "0012000000,0013000000,0014000000,0015000000",
                                        "-2",
                                        "全部分类"
                                ),
                                smPoi.getLatDouble(), smPoi.getLngDouble(),
                                smPoi.getLatDouble(), smPoi.getLngDouble(),
                                true
                        );
                    }
                }
                break;
            case R.id.map_tab_btn_3:
                onClickCollect();
                break;
            // Recentres on the POI without rebuilding the markers.
            case R.id.map_point_btn:
                moveMapToPoi(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapInitialized(MapController mapController) {
        super.onMapInitialized(mapController);
        // The first marker placement waits for the map, because moveMapToPoi does nothing while
        // mMapController is null.
        moveMapToPoi(true);
        showPoiInfo(poiWrapper);
    }


    @Override
    public void onClickBack() {
        // The first back press only closes the detail panel. The next one returns poiWrapper with
        // result code ACTIVITY_RESULT_BACK.
        if (isShowDetail) {
            isShowDetail(false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_POI_WRAPPER", poiWrapper);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(ACTIVITY_RESULT_BACK, intent);
            finish();
        }
    }


    private void onClickCollect() {
        CollectPoiBean temp = getCollectPoiBean();
        int result = -1;
        // No saved row means this tap saves the POI; otherwise it removes the first matching row.
        if (ObjectUtils.isNull(temp)) {///收藏
            temp = new CollectPoiBean();
            temp.setCode(poiWrapper.getSmPoi().getCode());//#poi.code#
            temp.setCodeType(poiWrapper.getSmPoi().getCodeType());//#poi.codeType#
            temp.setCollectTime(DateUtils.getDate(new Date()));//收藏时间
            temp.setText(poiWrapper.getSmPoi().getText());//#poi.text#
            // The whole SmPoi is stored as bytes from Util.getByteData, alongside its code, code
            // type and text.
            temp.setSmPoiData(Util.getByteData(poiWrapper.getSmPoi()));//poi数据
            result = collectPoiDao.add(temp);
            // A toast appears only for a positive DAO result; any other result ends the tap
            // silently, apart from the status refresh.
            if (result > 0) {
                showToastMsg("收藏成功");
            }
        } else {///取消收藏
            result = collectPoiDao.deleteById(temp.getID());
            if (result > 0) {
                showToastMsg("取消收藏成功");
            }
        }
        // Refreshed from the database after either branch, so the icon reflects what was actually
        // stored, not what was attempted.
        updCollectStatus();
    }

    private void updCollectStatus() {
        map_tab_tv_3.setSelected(isCollect());
    }

    private boolean isCollect() {
        return !ObjectUtils.isNull(getCollectPoiBean());
    }

    private CollectPoiBean getCollectPoiBean() {
        // If several rows share a code and code type, only the first is used. After one delete,
        // isCollect can still be true and the icon stays selected.
        List<CollectPoiBean> list = collectPoiDao.get(poiWrapper.getSmPoi().getCode(), poiWrapper.getSmPoi().getCodeType());
        return ObjectUtils.isNotEmpty(list) ? list.get(0) : null;
    }


    //移动到地点
    private void moveMapToPoi(boolean isReloadIcon) {
        // Does nothing until both a POI and the map controller exist.
        if (poiWrapper != null && mMapController != null) {
            // The controller takes longitude before latitude.
            mMapController.move(poiWrapper.getSmPoi().getLngLong(), poiWrapper.getSmPoi().getLatLong());//地图移动到当前点
            mMapController.setMapScale(36000);//设置地图比例系数
            if (isReloadIcon) {
                MilliSecond location = new MilliSecond(poiWrapper.getSmPoi().getLngLong(), poiWrapper.getSmPoi().getLatLong());
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map);
                Icon icon = new Icon().setPosition(location)
                        .setImage(bmp)
                        .setSize(bmp.getWidth(), bmp.getHeight())
                        .setOffset(0, 0);
                // Both the map's icons and the local icons list are cleared. The user's own
                // marker, if any, is put back first and the POI marker after it, so this call
                // leaves at most these two icons on the map.
                mMapController.deleteAllIcons();
                icons.clear();
                if (myIcon != null) {
                    icons.add(myIcon);
                }
                icons.add(icon);
                mMapController.addIcons(icons);
            }
        }
    }


    @Override
    protected void onResume() {
        // Runs before super.onResume and rebuilds the markers on every resume. If the map is not
        // initialized yet, the call does nothing and onMapInitialized places the marker instead.
        moveMapToPoi(true);
        super.onResume();
    }
}
