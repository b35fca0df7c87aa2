/*
 * A list adapter base for flight search results, in which each row's data is one group of objects.
 * getCount follows the size of the backing list, while getItem returns null and getItemId returns
 * 0, so rows are addressed only by position. Its getView inflates an empty parent row, which
 * subclasses fill with flight rows and with ticket rows built by iniTicketLL. upDataView swaps in
 * a new list and redraws.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.model.find.SearchTicketModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFlightResBaseAdapter extends BaseAdapter {

    // each entry is a list of SearchAirPortsModel and SearchTicketModel items
    public List    flights = new ArrayList<TripBean>();
    public Context context;

    public SearchFlightResBaseAdapter(Context context, List<TripBean> flights) {
        this.context = context;
        this.flights = flights;
    }

    /**
     * Stores the given list itself rather than a copy, then asks the attached list view to redraw
     * against it.
     */
    public void upDataView(List<TripBean> flights) {
        this.flights = flights;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return flights.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_search_flight_res_parent, parent, false);
        return view;
    }

    public RelativeLayout iniTicketLL(ViewGroup parent, final SearchTicketModel ticket, boolean isLast) {
        // Inflated with a null root, so the result is a standalone view that the caller adds to a
        // row layout.
        RelativeLayout ticketLL = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_find_search_flight_res_ticket, null);
        TextView ticketCom = (TextView) ticketLL.findViewById(R.id.id_ticket_company);
        ticketCom.setText(ticket.name + "(参考价)");

        TextView ticketPrice = (TextView) ticketLL.findViewById(R.id.id_ticket_price);
        // Formats with two decimals in the default locale, e.g. a price of 1234.5 shows as
        // "1234.50" followed by the unit suffix.
        ticketPrice.setText(String.format("%.2f", ticket.price) + "元");

        Button buyTicket = (Button) ticketLL.findViewById(R.id.id_btn_confirm);
        buyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The ticket is final so the listener can open a web view on its deep link when
            	// tapped.
            	NormalWebViewActivity.luanchActivity(context, "预订机票", ticket.deeplinkUrl);
            }
        });
        return ticketLL;
    }

}
