/*
 * List adapter for search history that shows one of two lists, chosen once by the type given to
 * the constructor. SEARCH_TRIP shows the travel names of tripLists, and any other type shows the
 * titles of list. Each update method swaps its list and refreshes the view, and a list that is
 * still null counts as empty.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.SerchTripBean;
import com.lorlalio.EYShangHai.bean.HistoryTripBean;

import java.util.List;

/**
 * 用于搜索页的搜索历史适配器
 */
public class HistorySearchRecommendAdapter extends BaseAdapter {

    public static final int SEARCH_TRIP = 0;
    /**
     * Used only when the type is not SEARCH_TRIP.
     */
    private List<SerchTripBean> list = null;
    private List<HistoryTripBean> tripLists = null;
    private LayoutInflater inflater = null;
    private int serchType;

    public HistorySearchRecommendAdapter(Context mContext, int type) {
        inflater = LayoutInflater.from(mContext);
        serchType = type;
    }

    public void updateView(List<SerchTripBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateTripsView(List<HistoryTripBean> tripLists) {
        this.tripLists = tripLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The type picks which list is counted. A null list gives 0 rows instead of failing.
        if (serchType == SEARCH_TRIP) {
            return tripLists == null ? 0 : tripLists.size();
        } else {
            return list == null ? 0 : list.size();
        }


    }

    @Override
    public Object getItem(int arg0) {
        // Reads from the same list that getCount counts, so positions always match the rows shown.
        return serchType == SEARCH_TRIP ? tripLists.get(arg0) : list.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled row brings its holder in its tag, which saves looking up the view again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_history_list_item, parent, false);
            viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (serchType == SEARCH_TRIP) {
            viewHolder.item_title_txt.setText(tripLists.get(position).getTravelName());
        } else {
            viewHolder.item_title_txt.setText(list.get(position).getTitle());
        }

        return convertView;
    }


    class ViewHolder {
        TextView item_title_txt;
    }
}
