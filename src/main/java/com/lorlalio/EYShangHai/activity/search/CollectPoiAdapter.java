/*
 * Adapter that shows each saved POI as a single title row. It calls HistorySearchAdapter.titleRow,
 * so both lists share one row layout and view holder.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.db.CollectPoiBean;

import java.util.List;

/**
 * 搜索页收藏的点的适配器
 */
public class CollectPoiAdapter extends BaseAdapter<CollectPoiBean> {

    public CollectPoiAdapter(Context mContext, List<CollectPoiBean> list) {
        super(mContext, list);
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        return HistorySearchAdapter.titleRow(inflater, convertView, parent, list.get(position).getText());
    }
}
