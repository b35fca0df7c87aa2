/*
 * Concrete flight search screen: onCreate sets the layout and toolbar, then calls initView, which
 * adds the confirm button to the base wiring. Confirm runs the base queryData, and a successful
 * search opens SearchFlightResForFindActivity with the Flight in the "KeyFlight" extra.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.model.find.Flight;

public class SearchFlightForFindActivity extends SearchFlightBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the base class looks up its views here.
        setContentView(R.layout.activity_find_search_flight_for_find);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, 0);
        setToolBarTitle("机票");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles all form controls; btn_confirm matches no base case, so only the
        // check below acts on it.
        super.onClick(v);
        if (v.getId() == R.id.btn_confirm) {
            queryData();
        }
    }

    @Override
    public void onGetResponseHasFlight(Flight flight) {
        Intent intent = new Intent(cxt, SearchFlightResForFindActivity.class);
        intent.putExtra("KeyFlight", flight);
        startActivity(intent);
    }
}
