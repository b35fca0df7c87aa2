/*
 * Lists airport entries by city name, one text row each, reusing rows through a ViewHolder kept in
 * the view's tag. upDataView swaps the list and redraws, and a null list shows no rows.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.AirportBeanResponse;

import java.util.List;

/**
 * 机场适配器
 */
public class AirportAdapter extends BaseAdapter {

    private List<AirportBeanResponse.AirportBean> airports;
    private Context context;

    public AirportAdapter(List<AirportBeanResponse.AirportBean> airports, Context context) {
        this.airports = airports;
        this.context = context;
    }

    public void upDataView(List<AirportBeanResponse.AirportBean> airports) {
        this.airports = airports;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return airports != null ? airports.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A leading space is added before the city name.
        holder.tv.setText(" " +airports.get(position).getCityName());
        return holder.view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates its own row from the stored context. getView stores the holder as the view's tag,
     * so recycled rows hand it back.
     */
    class ViewHolder {
        View view;
        TextView tv;

        public ViewHolder() {
            view = LayoutInflater.from(context).inflate(R.layout.item_category_listview_right, null);
            tv = (TextView) view.findViewById(R.id.tv_category_name);

        }
    }
}
