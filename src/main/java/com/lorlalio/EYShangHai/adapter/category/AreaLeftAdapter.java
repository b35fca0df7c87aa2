/*
 * Backs a left-hand list of AreaBean rows and marks the row that matches a selected area. The list
 * comes in through updDataView(List) and the selection through updDataView(AreaBean), and both
 * redraw. setAreaBean stores the selection without a redraw, so the change shows only on the next
 * notify. getView builds each label from prefix and city name, gives title rows a tab and a fixed
 * background, and highlights other rows whose city name passes the start-with check against the
 * selected one.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区的适配器
 *
 */
@SuppressLint("InflateParams")
public class AreaLeftAdapter extends BaseAdapter {

    private List<AreaBean> showBeans;
    private Context context;
    /**
     * Stays null until a selection arrives; while it is null, getView highlights no row.
     */
    private AreaBean selAreaBean;

    public AreaLeftAdapter(Context context) {
        this.showBeans = new ArrayList<AreaBean>();
        this.selAreaBean = null;
        this.context = context;
    }

    public void updDataView(List<AreaBean> areaBeans) {
        this.showBeans = areaBeans;
        notifyDataSetChanged();
    }

    public void updDataView(AreaBean data) {
        this.selAreaBean = data;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep their old highlight until the
     * adapter is redrawn.
     */
    public void setAreaBean(AreaBean data) {
        this.selAreaBean = data;
    }

    @Override
    public int getCount() {
        return showBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return showBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category_listview_left, null);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.item_left_tab = (ImageView) convertView.findViewById(R.id.item_left_tab);
            holder.parentLayout = convertView;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AreaBean areaBean = showBeans.get(position);

        // The colon goes in only when both parts are non-empty: prefix "A" with city "B" gives
        // "A:B", while an empty prefix gives just the city name.
        String cont = areaBean.getPrefix();
        if (StringUtils.isNotEmpty(areaBean.getPrefix()) && StringUtils.isNotEmpty(areaBean.getCityName())) {
            cont += ":";
        }
        cont += areaBean.getCityName();

        holder.tv.setText(cont);

        // Title rows skip the selection check entirely.
        if (areaBean.getType() == AreaBean.AreaShowType.AreaShowTypeTitle.ordinal()) {
            holder.item_left_tab.setVisibility(View.VISIBLE);
            holder.parentLayout.setBackgroundColor(0xfff2f2f0);
        } else {
            holder.item_left_tab.setVisibility(View.GONE);
            // parentLayout is convertView, so the solid colour set below replaces this selector on
            // every non-title row.
            holder.parentLayout.setBackgroundResource(R.drawable.common_item_selector);
            // Both colours are set explicitly, opaque white for a match and fully transparent
            // otherwise, because a recycled view may still show the highlight of an earlier row.
            if (ObjectUtils.isNotNull(selAreaBean) && StringUtils.isStartWithEachAndNotEmpty(selAreaBean.getCityName(), areaBean.getCityName())) {
                convertView.setBackgroundColor(0xffffffff);
            } else {
                convertView.setBackgroundColor(0x00000000);
            }
        }

        return convertView;
    }

    private class Holder {
        TextView tv;
        ImageView item_left_tab;
        View parentLayout;
    }

}
