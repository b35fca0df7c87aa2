/*
 * Shows a horizontal row of day buttons labelled "D1", "D2" and so on, one per day, with the
 * selected day highlighted. The constructor computes one button width. Up to five buttons share
 * the screen width minus 80 px. With more than five days, five and a half buttons are visible at
 * once. getView applies that width only when it inflates a new row view, then sets the margins and
 * selection on every bind. updView moves the selection and triggers a rebind.
 */
package com.lorlalio.EYShangHai.adapter.search;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

public class DaysAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int days = 0;
    /**
     * Zero-based index of the highlighted day, compared directly with the adapter position in
     * getView.
     */
    private int selDay = 0;
    private int eachWidth = 0;

    public DaysAdapter(FragmentActivity activity, int days, int selDay) {
        inflater = LayoutInflater.from(activity);
        this.days = days;
        this.selDay = selDay;
        //计算item宽度
        int bothSideWidth = 80;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // count<=5 时平分（屏幕宽度-两侧边距）
        // count>5 时可见5.5个
        if (days <= 5) {
            // Example: on a 1080 px wide display with 4 days, each button is (1080 - 80) / 4 = 250
            // px.
            this.eachWidth = (wm.getDefaultDisplay().getWidth() - bothSideWidth) / (days);
        } else {
            // Example: with 1080 px and 8 days, (1080 - 80) / 5.5 = 181.8, cast down to 181. The
            // sixth button is half cut off, which shows the row can scroll.
            this.eachWidth = (int) ((wm.getDefaultDisplay().getWidth() - bothSideWidth) / 5.5);
        }
    }

    public void updView(int selDay) {
        this.selDay = selDay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is created on each call, but for a recycled view it is replaced by the
        // one stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        if (ObjectUtils.isNull(convertView)) {
            convertView = inflater.inflate(R.layout.item_poi_days, null);
            viewHolder.poiDayBtn = (Button) convertView.findViewById(R.id.poi_day_tv);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.poiDayBtn.getLayoutParams();
            // The width is set only when the view is inflated. Recycled views keep the width they
            // were given then.
            lp.width = this.eachWidth;
            viewHolder.poiDayBtn.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first button gets a 40 px left margin and only the last gets a 40 px right
        // margin, together matching the 80 px subtracted in the constructor. Margins are reset on
        // every bind because a recycled view may previously have been the first or last item.
        int l = 0;
        int r = 0;
        if (position == 0) {
            l = 40;
        }
        if (days - 1 == position) {
            r = 40;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.poiDayBtn.getLayoutParams();
        lp.setMargins(l, 0, r, 0);
        viewHolder.poiDayBtn.setLayoutParams(lp);
        viewHolder.poiDayBtn.setSelected(position == selDay);
        viewHolder.poiDayBtn.setText("D" + (position + 1));
        return convertView;
    }

    private class ViewHolder {
        Button poiDayBtn;
    }
}
