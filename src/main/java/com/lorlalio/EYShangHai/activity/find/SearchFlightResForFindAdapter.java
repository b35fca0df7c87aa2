/*
 * Renders each result group for viewing only, as flight rows followed by the base class's ticket
 * rows, and rebuilds the row from scratch on every getView. Each flight row shows the route,
 * departure and arrival times with a transfer marker when flagged, and the company and flight
 * name. Unlike the add variant, nothing is selectable, so no state is shared with the activity.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.model.find.IsTransfer;
import com.lorlalio.EYShangHai.model.find.SearchAirPortsModel;
import com.lorlalio.EYShangHai.model.find.SearchTicketModel;
import com.lorlalio.EYShangHai.utils.DateUtils;

import java.util.List;

public class SearchFlightResForFindAdapter extends SearchFlightResBaseAdapter {

    public SearchFlightResForFindAdapter(Context context, List<TripBean> flights) {
        super(context, flights);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_search_flight_res_parent, parent, false);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.id_item_flight_parent);
        // Entries must be lists of SearchAirPortsModel and SearchTicketModel objects; any other
        // object is cast to a ticket and throws ClassCastException.
        List<Object> flightItems = (List<Object>) flights.get(position);
        int len = flightItems.size();
        for (int i = 0; i < len; i++) {
            Object object = flightItems.get(i);
            if (object instanceof SearchAirPortsModel) {
                parentLayout.addView(iniFlightLL(parent, ((SearchAirPortsModel) object)));
            } else {
                // True only for the group's final element, e.g. i == 2 when len is 3.
                boolean isLast = len - 1 == i ? true : false;
                parentLayout.addView(iniTicketLL(parent, ((SearchTicketModel) object), isLast));
            }
        }
        return view;
    }

    public LinearLayout iniFlightLL(ViewGroup parent, SearchAirPortsModel air) {
        // Inflated with a null root and returned for the caller to add to the group's layout.
        LinearLayout flightLL = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_find_search_flight_res_air_for_show, null);
        TextView airInfo = (TextView) flightLL.findViewById(R.id.id_air_info);
        airInfo.setText(air.departureAirport + " → " + air.arrivalAirport);

        TextView airTimeInfo = (TextView) flightLL.findViewById(R.id.id_air_time_info);
        // The time string must match yyyyMMddHHmm; it is shown in the shorter "MM.dd HH:mm" form.
        String timeInfo = DateUtils.formatDate(DateUtils.parseDate(air.departureTime, "yyyyMMddHHmm"), "MM.dd HH:mm");
        // isTransfer is an int compared with the ordinal of IsTransferYes; when it matches, a
        // transfer marker sits between the two times.
        if (air.isTransfer == IsTransfer.IsTransferYes.ordinal()) {
            timeInfo += " → 转";
        }
        timeInfo += (" → " + DateUtils.formatDate(DateUtils.parseDate(air.arrivalTime, "yyyyMMddHHmm"), "MM.dd HH:mm"));
        airTimeInfo.setText(timeInfo);

        TextView airNumInfo = (TextView) flightLL.findViewById(R.id.id_air_num_info);
        airNumInfo.setText(air.company + " " + air.trafficName);
        return flightLL;
    }

}
