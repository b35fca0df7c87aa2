/*
 * Shows the areas the user has picked as a scrolling list, each with a delete icon. Pressing
 * delete passes that row's AreaBean to the DeleteOnClickListener. The adapter itself does not
 * change its list; only upDataView replaces it.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.AreaBean;

import java.util.List;

/**
 * 选择地点右边滑动列表
 */

public class AddressRightAdapter extends BaseAdapter {

    private List<AreaBean> selectedCity;
    private Context context;

    private DeleteOnClickListener listener;

    public AddressRightAdapter(Context context, List<AreaBean> selectedCity, DeleteOnClickListener listener) {

        this.context = context;
        this.selectedCity = selectedCity;
        this.listener = listener;
    }

    /**
     * Swaps in the new list reference and redraws all rows.
     */
    public void upDataView(List<AreaBean> selectedCity) {
        this.selectedCity = selectedCity;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return selectedCity != null ? selectedCity.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trip_select_address, null);
            holder = new Holder();
            holder.city = (TextView) convertView.findViewById(R.id.address);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.city.setText(selectedCity.get(position).getCityName());
        // Set on every bind so a recycled row reports the item now at this position, not the one
        // it first showed.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteOnClick(selectedCity.get(position));
            }
        });

        return convertView;
    }

    private class Holder {
        TextView city;
        ImageView delete;
    }

    /**
     * Receives the AreaBean whose delete icon was pressed.
     */
    public interface DeleteOnClickListener {
        void onDeleteOnClick(AreaBean bean);
    }
}
