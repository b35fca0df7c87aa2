/*
 * Lists each day of a trip as a row that shows "Day n" and the names of that day's entries of item
 * types 1, 5, 6, 7 and 8, with a checkbox for picking days. Callers load the list and choose
 * single or multi mode through upDateView. Taps on a row or its checkbox go through changeCheck,
 * which updates the day objects' check flags in place. It then tells the CheckListener either
 * whether any day is checked (multi mode) or that a single choice was made.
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
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;

import java.util.ArrayList;
import java.util.List;

public class AddToHowDayAdapter extends BaseAdapter {


    /**
     * Starts empty so getCount works before the first upDateView. Each upDateView call replaces
     * the reference rather than copying the list, so check changes are written into the caller's
     * day objects.
     */
    private List<EveryDayTravel> allDayTravel = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When true, the checkbox is hidden and changeCheck keeps at most one day checked.
     */
    private boolean isSingle=false;
    private CheckListener itemCheckListener;

    public AddToHowDayAdapter(Context context, CheckListener itemCheckListener ) {
        this.itemCheckListener=itemCheckListener;
        inflater = LayoutInflater.from(context);
    }

    public void upDateView(List<EveryDayTravel> allDayTravel, boolean isSingle) {
        this.allDayTravel = allDayTravel;
        this.isSingle = isSingle;
        notifyDataSetChanged();

    }

    /**
     * Keeps the current single or multi mode; only the list is swapped.
     */
    public void upDateView(List<EveryDayTravel> allDayTravel) {
        this.allDayTravel = allDayTravel;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return allDayTravel != null ? allDayTravel.size() : 0;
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
        final ViewHolder finalHolder;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder inflates its own row view, and the tag lets a recycled convertView hand
            // the same holder back.
            holder.view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        finalHolder=holder;
        EveryDayTravel everyDayTravel = allDayTravel.get(position);
        // Appends "、" after each name, so names A and B give "A、B、"; the last character is cut
        // below to show "A、B". Items of other types are left out.
        StringBuffer sbName = new StringBuffer();
        for (TravelBean bean : everyDayTravel.dayTravel) {
            switch (bean.itemType) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                    sbName.append(bean.itemName + "、");
                    break;
            }
        }

        String name = sbName.toString();
        // Cleared on every bind so a recycled row never keeps old text.
        holder.tv_city.setText("");
        if(!name.isEmpty()) {
            holder.tv_text.setText(name.subSequence(0, name.length() - 1));
        }else {
            holder.tv_text.setText("");
        }
        holder.tv_day.setText("Day " + (position + 1));
        if (isSingle) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // setChecked runs while the listener from the row's previous binding is still attached.
        // The isPressed check below keeps that programmatic change from reaching changeCheck with
        // a stale position.
        holder.checkBox.setChecked(allDayTravel.get(position).isCheck());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (finalHolder.checkBox.isPressed()) {
                    changeCheck(position, b);
                }

            }
        });
        // A tap anywhere on the row flips the stored state. In single mode the checkbox is hidden,
        // so this is the only way to select a day.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !allDayTravel.get(position).isCheck;
                changeCheck(position, b);
            }
        });
        return holder.view;
    }

    /**
     * Multi mode stores the flag, refreshes, then reports true as soon as any day is checked, or
     * false if none are. Single mode clears every day, sets only this one, and calls onIsSingCheck
     * without refreshing the list itself.
     */
    private void changeCheck(int position, boolean b) {
        if (!isSingle) {
            allDayTravel.get(position).setCheck(b);
            notifyDataSetChanged();
            //这里判断所有的选项
            for (EveryDayTravel everyDayTravel : allDayTravel) {
                if (everyDayTravel.isCheck()) {
                    itemCheckListener.onHaveCheck(true);
                    return;
                }
            }
            itemCheckListener.onHaveCheck(false);
        } else {
            for (EveryDayTravel everyDayTravel : allDayTravel) {
                everyDayTravel.setCheck(false);
            }
            allDayTravel.get(position).setCheck(b);
            itemCheckListener.onIsSingCheck();
        }
    }

    private class ViewHolder {
        View view;
        CheckBox checkBox;
        TextView tv_day;
        TextView tv_city;
        TextView tv_text;

        public ViewHolder() {
            view = inflater.inflate(R.layout.item_add_to_how_day, null);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }

    }

    public interface CheckListener{
        void  onHaveCheck(boolean isCheck); //是否有选中的

        void  onIsSingCheck(); //是否单选
    }
}
