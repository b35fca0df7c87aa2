/*
 * Builds rows for a flat list of AreaBean items and styles each row by its type ordinal: title
 * rows, top rows and ordinary rows. The owner passes a new list to updDataView, which swaps the
 * reference and triggers a redraw. getView then reads the stored list by position. Rows are
 * recycled through a Holder kept in each inflated view's tag.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现分类列表
 *
 */
public class AreaAdapterForFind extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before the first update.
     */
    private List<AreaBean> showBeans = new ArrayList<>();
    private Context context;

    public AreaAdapterForFind(Context context) {
        this.context = context;
    }

    public void updDataView(List<AreaBean> areaBeans) {
        this.showBeans = areaBeans;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category_listview_left, null);
            holder = new Holder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.item_left_tab = (ImageView) convertView.findViewById(R.id.item_left_tab);
            // The row root itself is kept as parentLayout, so the background changes below apply
            // to the whole row.
            holder.parentLayout = convertView;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AreaBean areaBean = showBeans.get(position);

        // Every branch sets the tab visibility, the background and the text, because a recycled
        // view may still carry the styling of a different row type.
        if (areaBean.getType() == AreaBean.AreaShowType.AreaShowTypeTitle.ordinal()) {
            holder.item_left_tab.setVisibility(View.VISIBLE);
            holder.parentLayout.setBackgroundColor(0xfff2f2f0);
            holder.tv.setText(areaBean.getCityName());
        } else if (areaBean.getType() == AreaBean.AreaShowType.AreaShowTypeTop.ordinal()) {
            holder.item_left_tab.setVisibility(View.GONE);
            holder.parentLayout.setBackgroundResource(R.drawable.common_item_selector);
            // A top row shows its prefix and then its address, falling back to the city name when
            // the address is empty; for example, prefix "P" with an empty address and city "C"
            // gives "P: C".
            holder.tv.setText(areaBean.getPrefix() + ": " + (StringUtils.isEmpty(areaBean.getAddr()) ? areaBean.getCityName() : areaBean.getAddr()));
        } else {
            holder.item_left_tab.setVisibility(View.GONE);
            holder.parentLayout.setBackgroundResource(R.drawable.bottom_div_marginleft_10_selector);
            holder.tv.setText(areaBean.getCityName());
        }

        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip the findViewById lookups.
     */
    private class Holder {
        TextView tv;
        ImageView item_left_tab;
        View parentLayout;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return showBeans.size();
    }


}
