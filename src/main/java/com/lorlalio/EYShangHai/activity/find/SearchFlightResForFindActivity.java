/*
 * Shows flight search results for viewing only. It reads the Flight passed under KeyFlight, points
 * the inherited list at its flights and binds a SearchFlightResForFindAdapter, which has no
 * selection controls.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.os.Bundle;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.model.find.Flight;

public class SearchFlightResForFindActivity extends SearchFlightResBaseActivity {
    public static final String KeyFlight = "KeyFlight";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_search_flight_res_for_find);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, 0);
        setToolBarTitle("飞机航班");
        initView();
        // The intent must carry a Flight under KeyFlight, or reading flight.flights throws
        // NullPointerException.
        flight = (Flight) getIntent().getSerializableExtra(KeyFlight);
        flights = flight.flights;
        // The adapter gets the application context; its ticket buttons use that context to open
        // the booking web view.
        adapter = new SearchFlightResForFindAdapter(getApplicationContext(), flights);
        xListView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        super.initView();

    }

}
