package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.R;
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
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_history_list_item, parent, false);
            viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_title_txt.setText(list.get(position).getText());

        return convertView;
    }

    class ViewHolder {
        TextView item_title_txt;
    }
}
