/*
 * Area picker inside AreaSearchActivity: the list holds a current-location row, then an
 * administrative title and the stored areas. Tapping the location row or an area records it
 * through Store.setBelongArea and closes the activity. onActivityCreated builds the first list on
 * a background thread with a provisional location row, then starts the location lookup.
 * OnGetUserLoc swaps in the real location and rebuilds. updData may run off the UI thread, so it
 * posts the adapter refresh and the scroll to the stored area onto the UI thread.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.AreaSearchActivity;
import com.lorlalio.EYShangHai.adapter.category.AreaAdapterForFind;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;

/**
 * 发现区域Fragment
 */
public class FindAreaFragment extends AreaBaseFragment {

    private XListView xListView = null;
    public AreaAdapterForFind mAdapter = null;
    public AreaSearchActivity activity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = (AreaSearchActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_category_data, container, false);
        initView(view, activity);
        return view;
    }

    public void initView(View view, Context cxt) {
        xListView = view.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        mAdapter = new AreaAdapterForFind(cxt);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Title rows match neither type and are ignored.
        AreaBean area = showBeans.get((int) l);
        if (area.getType() == AreaBean.AreaShowType.AreaShowTypeTop.ordinal() ||
                area.getType() == AreaBean.AreaShowType.AreaShowTypeOther.ordinal()) {
            Store.setBelongArea(area);
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because this runs on a new thread, updData cannot touch views directly and posts its UI
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A provisional row with fixed coordinates, labelled as an invalid area, is shown
                // until the location callback replaces it.
                AreaBean area = new AreaBean();
                area.setCityName("区域无效");
                area.setPrefix("现在地");
                area.setLat(35.687713623046875);
                area.setLon(139.6992950439453);
                myLoc = area;
                leftOtherAreas = Store.getAreas(activity);
                if(ObjectUtils.isEmpty(leftOtherAreas)) {
                    leftOtherAreas = new ArrayList<>();
                }
                updData();
                loadCurrentLocationAndArea(activity);
            }
        }).start();
    }

    @Override
    public void OnGetUserLoc(AreaBean areaBean) {
        if (ObjectUtils.isNotNull(areaBean)) {
            // The callback's object is cloned before relabelling, so the caller's bean is left
            // unchanged.
            AreaBean newArea = areaBean.clone();
            newArea.setPrefix("现在地");
            myLoc = newArea;
            updData();
        }
    }

    private void updData() {
        showBeans = new ArrayList<>();
        if (ObjectUtils.isNotNull(myLoc)) {
            AreaBean area = myLoc.clone();
            area.setType(AreaBean.AreaShowType.AreaShowTypeTop.ordinal());
            showBeans.add(area);
        }

        // An empty stored list omits the title row, leaving only the location row.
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
        // The posted block reads the field showBeans when it runs, so a newer rebuild may be shown
        // in place of this one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.updDataView(showBeans);
                AreaBean area = Store.getBelongArea();
                if(showBeans != null && !showBeans.isEmpty()) {
                    for(int i=0; i<showBeans.size(); i++) {
                        // The previous choice is found by city name, and the scroll goes to list
                        // position i+1 over 350 ms. Example: a match at index 3 (location row,
                        // title, two areas before it) scrolls to position 4.
                        if(showBeans.get(i).getCityName().equals(area.getCityName())) {
                            xListView.smoothScrollToPositionFromTop(i+1, 0, 350);
                            break;
                        }
                    }
                }
            }
        });
    }
}
