/*
 * Shows a list of PoiWrapper rows, each with a checkbox whose state is read from and written back
 * to the wrapper's check flag. The caller can then read which rows were ticked from the same list.
 * The row title is a fixed label with the position appended, not a value taken from the wrapper.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;

import java.util.List;

public class AddTripAdapter extends BaseAdapter {

    private List<PoiWrapper> pois;
    private LayoutInflater inflater;

    public AddTripAdapter(Context context, List<PoiWrapper> pois) {
        this.context = context;
        this.pois = pois;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws; the check flags stay on the wrapper objects.
     */
    public void upDataView(List<PoiWrapper> pois) {
        this.pois = pois;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private Context context;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        finalHolder=holder;
        // Set before the listener is replaced, so the old listener from a recycled row still
        // fires. The isPressed test below lets only a user tap change the stored flag.
        holder.checkBox.setChecked(pois.get(position).isCheck());
        holder.title.setText("赤坂王子酒店"+position);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(finalHolder.checkBox.isPressed()){
                    pois.get(position).setCheck(isChecked);
                }

            }
        });

        return holder.view;
    }

    private class ViewHolder {
        View view;
        CheckBox checkBox;
        TextView title;

        public ViewHolder() {
            view = inflater.inflate(R.layout.item_add_trip_list, null);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            title = (TextView) view.findViewById(R.id.title);
        }

    }

}
