/*
 * Renders each result group as its flight rows and then its ticket rows, and records the flights
 * the user picks in a set shared with the activity. Only the first flight row of a group gets a
 * check button. Toggling it adds or removes every flight of the group together, so a multi-leg
 * group is chosen as a unit. Because rows are rebuilt on every getView, the button's state is
 * restored from whether the set contains that first flight.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.model.find.IsTransfer;
import com.lorlalio.EYShangHai.model.find.SearchAirPortsModel;
import com.lorlalio.EYShangHai.model.find.SearchTicketModel;
import com.lorlalio.EYShangHai.utils.DateUtils;

import java.util.List;
import java.util.Set;

public class SearchFlightResForAddAdapter extends SearchFlightResBaseAdapter {
    /**
     * The same instance the activity holds, mutated here by the check buttons.
     */
    private Set<SearchAirPortsModel> selSearchAirPortsModels = null;



    public SearchFlightResForAddAdapter(Context context, List<TripBean> flights, Set<SearchAirPortsModel> selSearchAirPortsModels) {
        super(context, flights);
        this.selSearchAirPortsModels = selSearchAirPortsModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_search_flight_res_parent, parent, false);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.id_item_flight_parent);
        // Each entry must be a list that holds only SearchAirPortsModel and SearchTicketModel
        // objects; anything else is cast to SearchTicketModel below and throws ClassCastException.
        List<Object> flightItems = (List<Object>) flights.get(position);
        // only the first flight of a group gets the check button
        boolean isShowBtn = true;
        int len = flightItems.size();
        for (int i = 0; i < len; i++) {
            Object object = flightItems.get(i);
            if (object instanceof SearchAirPortsModel) {
                parentLayout.addView(iniFlightLayout(parent, ((SearchAirPortsModel) object), flightItems, isShowBtn));
                // Every flight after the first in the group is built without a button.
                isShowBtn = false;
            } else {
                // True only for the final element, e.g. with len 3 only i == 2.
                boolean isLast = len - 1 == i ? true : false;
                parentLayout.addView(iniTicketLL(parent, ((SearchTicketModel) object), isLast));
            }
        }
        return view;
    }

    public RelativeLayout iniFlightLayout(ViewGroup parent, final SearchAirPortsModel air, final List<Object> flight, boolean isShowBtn) {
        RelativeLayout flightLL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_find_search_flight_res_air_for_add, null);
        TextView airInfo = (TextView) flightLL.findViewById(R.id.id_air_info);
        airInfo.setText(air.departureAirport + " → " + air.arrivalAirport);

        TextView airTimeInfo = (TextView) flightLL.findViewById(R.id.id_air_time_info);
        // The time string must match yyyyMMddHHmm; it is shown in the shorter "MM.dd HH:mm" form.
        String timeInfo = DateUtils.formatDate(DateUtils.parseDate(air.departureTime, "yyyyMMddHHmm"), "MM.dd HH:mm");
        // isTransfer holds an int, compared with the ordinal of IsTransferYes.
        if (air.isTransfer == IsTransfer.IsTransferYes.ordinal()) {
            timeInfo += " → 转";
        }
        // The result reads "departure → arrival", or "departure → 转 → arrival" for a transfer.
        timeInfo += (" → " + DateUtils.formatDate(DateUtils.parseDate(air.arrivalTime, "yyyyMMddHHmm"), "MM.dd HH:mm"));
        airTimeInfo.setText(timeInfo);

        TextView airNumInfo = (TextView) flightLL.findViewById(R.id.id_air_num_info);
        airNumInfo.setText(air.company + " " + air.trafficName);

        final Button btnCheck = (Button) flightLL.findViewById(R.id.id_btn_check);
        if (!isShowBtn) {
            // Hidden rows get no listener, so only the first flight's button changes the
            // selection.
            btnCheck.setVisibility(View.GONE);
        } else {
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the state first, then applies the new state to every flight in the
                    // group.
                    btnCheck.setSelected(!btnCheck.isSelected());
                    // select or deselect every flight of the group together
                    for (int i = 0, len = flight.size(); i < len; i++) {
                        Object object = flight.get(i);
                        if (object instanceof SearchAirPortsModel) {
                            if (btnCheck.isSelected()) {
                                selSearchAirPortsModels.add((SearchAirPortsModel) object);
                            } else {
                                // Removal relies on SearchAirPortsModel equality to find the entry
                                // that add stored.
                                selSearchAirPortsModels.remove(object);
                            }
                        }
                    }

                }
            });
            // Restores the checked look when the row is rebuilt after scrolling or a redraw.
            btnCheck.setSelected(selSearchAirPortsModels.contains(air));
        }

        return flightLL;
    }
}
