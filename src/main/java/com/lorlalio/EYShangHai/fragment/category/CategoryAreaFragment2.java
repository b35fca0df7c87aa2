/*
 * Single-list area chooser hosted by BaseCategoryListActivity; updData turns myLoc, leftHotAreas
 * and leftOtherAreas into showBeans and hands them straight to the adapter. After activity
 * creation, queryData waits 500 ms, installs a provisional nearby row, starts the location lookup,
 * and loads stored areas and hot cities only if none are held yet. The location callback and the
 * updHotAreas, updOtherAreas and updTop methods each replace one piece of state, then rebuild the
 * whole list. Taps on the nearby or any Other-typed row go to the activity's requestPoi.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.adapter.category.AreaAdapterForFind;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域列表Fragment
 */
public class CategoryAreaFragment2 extends AreaBaseFragment {

    private XListView xListView = null;
    public AreaAdapterForFind mAdapter = null;
    private BaseCategoryListActivity activity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseCategoryListActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_category_data, container, false);
        initView(view, activity);
        return view;
    }

    /**
     * Pull-to-refresh and load-more are both disabled, and the fragment itself handles row clicks.
     */
    public void initView(View view, Context cxt) {
        xListView = view.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        mAdapter = new AreaAdapterForFind(cxt);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        queryData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //未隐藏
        if (!hidden) {
            loadCurrentLocationAndArea(activity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id indexes showBeans directly, and title rows fall through both branches.
        AreaBean area = showBeans.get((int) l);
        //点击的是附近
        if (area.getType() == AreaBean.AreaShowType.AreaShowTypeTop.ordinal()) {
            // A clone is relabelled, so the visible row keeps its own name.
            AreaBean areaBean = area.clone();
            areaBean.setCityName("附近");
            activity.requestPoi(areaBean, true);
        }  //点击的是行政区域
        else if (area.getType() == AreaBean.AreaShowType.AreaShowTypeOther.ordinal()) {
            activity.requestPoi(area, false);
        }
    }

    private void queryData() {
        // The Handler is built during onActivityCreated on the main thread, so after the 500 ms
        // delay runOnUiThread executes its block at once, before requestHotCity is reached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AreaBean areaBean = ObjectUtils.getMyLatLng();
                        areaBean.setPrefix("附近");
                        updTop(areaBean);
                        loadCurrentLocationAndArea(activity);
                        // Stored areas are loaded only while no administrative list is held, so
                        // repeated calls do not reload them.
                        if (ObjectUtils.isEmpty(leftOtherAreas)) {
                            updOtherAreas(Store.getAreas(activity));
                        }
                    }
                });

                if (ObjectUtils.isEmpty(leftHotAreas)) {
                    requestHotCity();
                }
            }
        }, 500);
    }

    @Override
    public void OnGetUserLoc(AreaBean areaBean) {
        // The reported address becomes the row's city name, under a nearby prefix.
        areaBean.setPrefix("附近");
        areaBean.setCityName(areaBean.getAddr());
        updTop(areaBean);
    }

    private void updData() {
        showBeans = new ArrayList<>();
        if (ObjectUtils.isNotNull(myLoc)) {
            AreaBean area = myLoc.clone();
            area.setType(AreaBean.AreaShowType.AreaShowTypeTop.ordinal());
            showBeans.add(area);
        }
        // Unlike the two-pane fragment, hot entries are typed Other here, so tapping one issues a
        // POI request just like an administrative row.
        if (leftHotAreas.size() > 0) {
            AreaBean area = new AreaBean(AreaBean.AreaShowType.AreaShowTypeTitle.ordinal(), "热门区域");
            showBeans.add(area);
            int contentSize = leftHotAreas.size();
            for (int i = 0; i < contentSize; ++i) {
                area = leftHotAreas.get(i);
                area.setType(AreaBean.AreaShowType.AreaShowTypeOther.ordinal());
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
        // The adapter is updated on the calling thread with no posting, so callers must already be
        // on the UI thread.
        mAdapter.updDataView(showBeans);
    }

    public void updHotAreas() {
        // The list is replaced only when ObjectUtils.isEmpty reports it empty, so updData can call
        // size() on it.
        if (ObjectUtils.isEmpty(leftHotAreas)) {
            leftHotAreas = new ArrayList<>();
        }
        updData();
    }

    public void updOtherAreas(List<AreaBean> list) {
        // An empty or null list is swapped for a new empty one before the rebuild.
        leftOtherAreas = list;
        if (ObjectUtils.isEmpty(leftOtherAreas)) {
            leftOtherAreas = new ArrayList<>();
        }
        updData();
    }

    public void updTop(AreaBean areaBean) {
        myLoc = areaBean;
        updData();
    }
}
