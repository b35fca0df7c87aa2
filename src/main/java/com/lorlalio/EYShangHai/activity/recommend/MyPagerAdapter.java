/*
 * Supplies ViewPager pages, each a DetailsPager2 built for one RecommendData. It remembers them in
 * map by item ID, so callers can reach live pages through getPagerMap. A pager is stopped when it
 * is replaced after being detached, or when it is destroyed while more than four are remembered.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private Context context;
    private List<RecommendData> recommendDatas;
    private HashMap<String, DetailsPager2> map = new HashMap<>();

    public MyPagerAdapter(Context context, List<RecommendData> recommendDatas) {
        this.context = context;
        this.recommendDatas = recommendDatas;
    }

    public void upDataView(List<RecommendData> recommendDatas) {
        this.recommendDatas = recommendDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendDatas != null ? recommendDatas.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        DetailsPager2 pager = new DetailsPager2(context, recommendDatas.get(i), i);
        viewGroup.addView(pager.getView());
        // A second instantiation for the same ID replaces the map entry. The older pager is
        // stopped only if its view has already left the container.
        DetailsPager2 old = map.put(recommendDatas.get(i).getID(), pager);
        if (old != null && old.getView().getParent() == null) {
            old.stop();
        }
        return pager.getView();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // Up to four pagers stay in map, unstopped, after their views are removed. Past that, the
        // destroyed page's pager is stopped and evicted.
        if (map.size() > 4) {
            DetailsPager2 deletePager = map.get(recommendDatas.get(position).getID());
            deletePager.stop();
            map.remove(recommendDatas.get(position).getID());
        }
    }

    public HashMap<String, DetailsPager2> getPagerMap() {
        return map;
    }
}
