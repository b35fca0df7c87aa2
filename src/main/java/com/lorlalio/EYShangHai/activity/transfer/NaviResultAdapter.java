/*
 * Binds each RouteData to a result row. The row shows a recommendation mark on the first row only,
 * the line names joined by RouteUtil, the transfer count, and the total time followed by the fare
 * in yen. Rows are recycled through a ViewHolder kept in the view tag, so every field is set again
 * on each bind.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.sdkapplication.common.Libs;

import java.text.DecimalFormat;
import java.util.List;

public class NaviResultAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Ticket type from the search params; the value 1 selects the IC fare when the route has one.
     */
    private int mStickettype;
    private List<RouteData> list;

    public NaviResultAdapter(Context context, List<RouteData> list, int mStickettype) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);

        this.mStickettype = mStickettype;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_transfer_navi_result_item, parent, false);
            viewHolder.route_recommend_type = (ImageView) convertView.findViewById(R.id.route_recommend_type);
            viewHolder.route_name = (TextView) convertView.findViewById(R.id.route_name);
            viewHolder.statetions = (TextView) convertView.findViewById(R.id.statetions);
            viewHolder.diatance = (TextView) convertView.findViewById(R.id.diatance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RouteData route = list.get(position);
        // Both branches are needed, because a recycled row that once showed the mark must be
        // hidden again.
        if (position == 0) {
            viewHolder.route_recommend_type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.route_recommend_type.setVisibility(View.INVISIBLE);
        }


        StringBuilder transfer = new StringBuilder();
        // Groups thousands with the default locale's separator; for example, 1230 becomes 1,230.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        int fare;
        // The IC card fare is used only when the ticket type is 1 and getIcExist() is 1; in every
        // other case the regular fare is used.
        if (mStickettype == 1 && route.getIcExist() == 1) {
            fare = route.getIcFare();
        } else {
            fare = route.getFare();
        }

        transfer.append(formatter.format(fare));
        transfer.append("日元");

        String strTime = route.getTotalTime();
        // The total time is a string of whole minutes, and a non-numeric value makes parseInt
        // throw NumberFormatException. Above 60 it is split: for example, 135 gives hours 2 and
        // minute 15. At 60 or below it all stays in minute: for example, 45 gives 0 and 45.
        int times = Integer.parseInt(strTime);
        int minute = 0;
        if(times > 60)
        {
            minute = times % 60;
        }else{
            minute = times;
        }
        int hours = 0;
        if(times > 60)
        {
            hours = times / 60;
        }

        strTime = Libs.formatTime(hours, minute, context);


        viewHolder.diatance.setText(strTime + "  " + transfer);

        // The count is shown only when it is positive; otherwise the text is cleared so that a
        // recycled row does not keep an old count.
        if(route.getTransCnt() > 0)
            viewHolder.statetions.setText("换乘  " + route.getTransCnt() + "回");
        else
            viewHolder.statetions.setText("");

        viewHolder.route_name.setText(RouteUtil.getRouteLine(route.getNodes()));


        return convertView;
    }

    class ViewHolder {
        ImageView route_recommend_type;
        TextView route_name;
        TextView statetions;
        TextView diatance;
    }
}
