/*
 * Adapter for past searches that shows only each entry's text. The rows come from a package-level
 * helper that the saved-POI adapter also uses.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.db.SearchPoi;

import java.util.List;

/**
 * 搜索页检索历史的适配器
 */
public class HistorySearchAdapter extends BaseAdapter<SearchPoi> {

    public HistorySearchAdapter(Context mContext, List<SearchPoi> list) {
        super(mContext, list);
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        return titleRow(inflater, convertView, parent, list.get(position).getText());
    }

    /** 只有一行标题的行（检索历史、收藏的点共用） */
    static View titleRow(LayoutInflater inflater, View convertView, ViewGroup parent, String title) {
        ViewHolder viewHolder;

        // A new row is inflated with its title view stored in the tag. A recycled row reuses that
        // stored holder. Any convertView passed in must have been made by this helper, because its
        // tag is cast to ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_history_list_item, parent, false);
            viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_title_txt.setText(title);

        return convertView;
    }

    static class ViewHolder {
        TextView item_title_txt;
    }
}
