/*
 * Adapter for collected points. Each row shows the point's text and when it was collected.
 * notifyDataSetChanged(list) swaps in the given list and refreshes, and getViews reuses row views
 * through a ViewHolder kept in the view's tag.
 */
package com.lorlalio.EYShangHai.activity.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.db.CollectPoiBean;

import java.util.List;

/**
 * ClassName:CollectPoiAdpater <br/>
 * Description: 收藏点列表适配器
 */
public class CollectPoiAdpater extends BaseAdapter<CollectPoiBean> {

    public CollectPoiAdpater(Context context, List<CollectPoiBean> list) {
        super(context, list);
    }

    public void notifyDataSetChanged(List<CollectPoiBean> list) {
        // Keeps the caller's list itself, unlike updateAdapter's replace, which copies, so later
        // changes to that list show on the next refresh.
        this.list = list;
        super.notifyDataSetChanged();
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_collect_item, null);
            viewHolder.poi_text = (TextView) convertView.findViewById(R.id.route_text);
            viewHolder.poi_time = (TextView) convertView.findViewById(R.id.route_time);
            // The holder is stored in the tag, so recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectPoiBean bean = list.get(position);
        viewHolder.poi_text.setText(bean.getText());
        // A null time shows a fixed no-time text instead of "null".
        viewHolder.poi_time.setText(bean.getCollectTime() == null ? "时间:暂无时间信息" : "时间:" + bean.getCollectTime());
        return convertView;
    }

    class ViewHolder {
        TextView poi_text;
        TextView poi_time;
    }
}
