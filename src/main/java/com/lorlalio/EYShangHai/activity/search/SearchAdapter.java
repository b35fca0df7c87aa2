/*
 * Adapter for search results. Each row shows the name and address of the SmPoi inside a
 * PoiWrapper.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;

import java.util.List;

/**
 * 检索结果（地点名和地址）的适配器
 */
public class SearchAdapter extends BaseAdapter<PoiWrapper> {

    public SearchAdapter(Context mContext, List<PoiWrapper> list) {
        super(mContext, list);
    }

    /**
     * Swaps in the given list by reference, without a copy, and redraws.
     */
    public void updateView(List<PoiWrapper> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Each row is inflated once, and its two text views are stored in a holder kept as the
        // tag. Recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
            viewHolder.item_address_txt = (TextView) convertView.findViewById(R.id.item_address_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiWrapper poiWrapper = list.get(position);
        // Every wrapper in the list needs a non-null SmPoi, or binding that row throws.
        viewHolder.item_title_txt.setText(poiWrapper.getSmPoi().getText());
        viewHolder.item_address_txt.setText(poiWrapper.getSmPoi().getAddressText());

        return convertView;
    }

    class ViewHolder {
        TextView item_title_txt;
        TextView item_address_txt;
    }
}
