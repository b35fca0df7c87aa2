/*
 * Shows a two-pane area picker. updData builds the left list as one typed sequence in showBeans: a
 * nearby row, then the selected destinations, then hot areas, then administrative areas, each
 * group under a title row. The right list shows the sub-areas that rightAreaMap keys by the chosen
 * left entry's symbolAreaStr. onCreateView must run first to create both adapters;
 * onActivityCreated then seeds myLoc, starts the location lookup and requests hot cities. The
 * onGetHotCity and OnGetUserLoc callbacks each rebuild the left list, and left-row clicks either
 * ask the host activity for POIs or only fill the right pane.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.adapter.category.AreaLeftAdapter;
import com.lorlalio.EYShangHai.adapter.category.AreaRightAdapter;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类区域fragment
 */
public class CategoryAreaFragment extends AreaBaseFragment {

    BaseCategoryListActivity activity = null;
    private ListView leftAreaListView = null;
    private AreaLeftAdapter leftAreaAdapter = null;
    private ListView rightAreaListView = null;
    private AreaRightAdapter rightAreaAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to BaseCategoryListActivity, so this fragment only works inside that
        // activity; updData reads its selectedAreaBeans and both click listeners call its
        // requestPoi.
        activity = (BaseCategoryListActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_category_area, container, false);

        leftAreaListView = view.findViewById(R.id.list_view_left);
        leftAreaAdapter = new AreaLeftAdapter(activity);
        leftAreaListView.setAdapter(leftAreaAdapter);
        leftAreaListView.setOnItemClickListener(new AreaLeftOnItemClickListener());

        rightAreaListView = view.findViewById(R.id.list_view_right);
        rightAreaAdapter = new AreaRightAdapter(activity);
        rightAreaListView.setAdapter(rightAreaAdapter);
        rightAreaListView.setOnItemClickListener(new AreaRightOnItemClickListener());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A provisional nearby entry from the stored coordinates is set now, so the first rebuild
        // has a top row even if the location callback never delivers one.
        AreaBean areaBean = ObjectUtils.getMyLatLng();
        areaBean.setCityName("附近");
        myLoc = areaBean;

        loadCurrentLocationAndArea(activity);
        requestHotCity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onGetHotCity(List<AreaBean> leftHotAreas, Map<String, List<AreaBean>> rightAreaMap) {
        this.leftHotAreas = leftHotAreas;
        this.rightAreaMap = rightAreaMap;
        // The administrative section comes from the stored area list, with the hot list passed in
        // so those entries can be left out of it.
        this.leftOtherAreas = ObjectUtils.getOtherAreasWithoutHot(Store.getAreas(activity), leftHotAreas);
        updData();
    }

    /**
     * 获取到当前定位所在的区域和坐标经纬度
     *
     * @param areaBean 定位所在的区域
     */
    @Override
    public void OnGetUserLoc(AreaBean areaBean) {
        // A null result keeps the previous myLoc, but the list is still rebuilt.
        if (ObjectUtils.isNotNull(areaBean)) {
            areaBean.setCityName("附近");
            myLoc = areaBean;
        }
        updData();
    }

    /**
     * Highlights the area on the left and loads its children by symbolAreaStr; if rightAreaMap has
     * no such key, rightAreaList becomes null and that null goes to the right adapter.
     */
    public void selArea(AreaBean area) {
        leftAreaAdapter.updDataView(area);
        rightAreaList = rightAreaMap.get(area.getSymbolAreaStr());
        rightAreaAdapter.updDataView(rightAreaList, null);
    }

    /**
     * Rebuilds showBeans from scratch, and the type ordinals set here drive both row rendering and
     * click handling. Example: with a location, 2 destinations (one matching a hot area), 3 hot
     * and 5 other areas, the list is 1 + (1+2) + (1+2) + (1+5) = 13 rows.
     */
    private void updData() {
        showBeans = new ArrayList<>();
        if (ObjectUtils.isNotNull(myLoc)) {
            // The row is a clone, so setting its type leaves myLoc unchanged.
            AreaBean area = myLoc.clone();
            area.setType(AreaBean.AreaShowType.AreaShowTypeTop.ordinal());
            showBeans.add(area);
        }

        if (activity.selectedAreaBeans != null && activity.selectedAreaBeans.size() > 0) {
            AreaBean areaBean = new AreaBean(AreaBean.AreaShowType.AreaShowTypeTitle.ordinal(), "目的地");
            showBeans.add(areaBean);
            // Each destination defaults to the Other type. If its symbolAreaStr ends with a hot
            // area's, it takes that area's city name and the Hot type, and that hot area is
            // removed from leftHotAreas so it is not listed twice. The removal persists into later
            // rebuilds. The break right after remove is required, because continuing the for-each
            // over the modified list would throw ConcurrentModificationException.
            for (AreaBean a : activity.selectedAreaBeans) {
                a.setType(AreaBean.AreaShowType.AreaShowTypeOther.ordinal());
                for (AreaBean h : leftHotAreas) {
                    if (a.symbolAreaStr.endsWith(h.symbolAreaStr)) {
                        a.cityName = h.cityName;
                        a.setType(AreaBean.AreaShowType.AreaShowTypeHot.ordinal());
                        leftHotAreas.remove(h);
                        break;
                    }
                }

                showBeans.add(a);
            }

        }

        if (leftHotAreas.size() > 0) {
            AreaBean area = new AreaBean(AreaBean.AreaShowType.AreaShowTypeTitle.ordinal(), "热门区域");
            showBeans.add(area);
            int contentSize = leftHotAreas.size();
            for (int i = 0; i < contentSize; ++i) {
                area = leftHotAreas.get(i);
                area.setType(AreaBean.AreaShowType.AreaShowTypeHot.ordinal());
                showBeans.add(area);
            }
        }

        if (leftOtherAreas.size() > 0) {
            AreaBean area = new AreaBean(AreaBean.AreaShowType.AreaShowTypeTitle.ordinal(), "行政区域");
            showBeans.add(area);
            int contentSize = leftOtherAreas.size();
            for (int i = 0; i < contentSize; ++i) {
                area = leftOtherAreas.get(i);
                area.setType(AreaBean.AreaShowType.AreaShowTypeOther.ordinal());
                showBeans.add(area);
            }
        }

        // When the arguments carry KEY_AREA, that area is preselected on the left and its children
        // are shown on the right with it marked.
        Bundle bundle = getArguments();
        if (ObjectUtils.isNotNull(bundle) && bundle.containsKey("KEY_AREA")) {
            final AreaBean selArea = (AreaBean) bundle.getSerializable("KEY_AREA");
            leftAreaAdapter.setAreaBean(selArea);
            rightAreaList = rightAreaMap.get(selArea.getSymbolAreaStr());
            // Adapter updates are posted to the UI thread so that updData can be driven from any
            // callback thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightAreaAdapter.updDataView(rightAreaList, selArea);
                }
            });
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftAreaAdapter.updDataView(showBeans);
            }
        });
    }

    /**
     * 单机右侧区域 的item
     */
    class AreaRightOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row id is used as the index, so this relies on the right adapter's ids being
            // positions in rightAreaList.
            AreaBean area = rightAreaList.get((int) l);
            rightAreaAdapter.updDataView(area);
            activity.requestPoi(area, false);
        }
    }

    /**
     * 单机左侧区域的item
     */
    class AreaLeftOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Title rows match none of the three branches below, so tapping them does nothing.
            AreaBean area = showBeans.get((int) l);
            //点击附近
            if (area.getType() == AreaBean.AreaShowType.AreaShowTypeTop.ordinal()) {
                // The nearby row passes a clone with the flag true, while administrative rows pass
                // the bean itself with false.
                selArea(area);
                activity.requestPoi(area.clone(), true);
            }  //点击行政区域
            else if (area.getType() == AreaBean.AreaShowType.AreaShowTypeOther.ordinal()) {
                selArea(area);
                activity.requestPoi(area, false);
            }  //单机热门区域的item
            else if (area.getType() == AreaBean.AreaShowType.AreaShowTypeHot.ordinal()) {
                // Hot rows only select the area and fill the right pane; no POI request is made.
                selArea(area);
            }
        }
    }
}
