/*
 * Shows flight search results so the user can pick flights to add to a day of a trip, then returns
 * the edited itinerary to the caller. lancherActivityForResult packs the day list and the Flight
 * into a bundle. onCreate unpacks them, builds the adapter around a selection set that it shares
 * with the adapter, and hands the days to an AddToHowDayView. The confirm button opens that view
 * only once at least one flight is selected. The view's confirm callback inserts the chosen
 * flights into the first checked day and finishes with result code 1003.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.AddToHowDayView;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.model.find.Flight;
import com.lorlalio.EYShangHai.model.find.SearchAirPortsModel;
import com.lorlalio.EYShangHai.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchFlightResForAddActivity extends SearchFlightResBaseActivity {
    /**
     * The adapter adds and removes models here as check buttons toggle; the activity reads the set
     * on confirm. HashSet iteration order is unspecified, so flights are not inserted in list
     * order.
     */
    private Set<SearchAirPortsModel> selSearchAirPortsModels = new HashSet<SearchAirPortsModel>();
    private ArrayList<EveryDayTravel> allDayTravel            = new ArrayList<EveryDayTravel>();
    /**
     * Used both when packing the bundle in lancherActivityForResult and when reading it in
     * onCreate.
     */
    public static final String        KeyFlight               = "KeyFlight";

    private AddToHowDayView           add_to_how_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_search_flight_res_for_add);
        initToolbar(StatusBarStyle.NORMAL, true, 0);
        setToolBarTitle("飞机航班");
        initView();
        // The extras must hold both the Flight and "allDayTravel", as lancherActivityForResult
        // puts them.
        Bundle mBundle = getIntent().getExtras();
        flight = (Flight) mBundle.getSerializable(KeyFlight);
        allDayTravel = (ArrayList<EveryDayTravel>) mBundle.getSerializable("allDayTravel");
        // The adapter and the activity share this same list.
        flights = flight.flights;
        adapter = new SearchFlightResForAddAdapter(this, flights, selSearchAirPortsModels);
        xListView.setAdapter(adapter);
        add_to_how_day = (AddToHowDayView) findViewById(R.id.add_to_how_day);
        add_to_how_day.setAllDayTravel(allDayTravel, true);
        add_to_how_day.setConfirmAddToHowDayListener(new MyConfirmAddToHowDayListener());
        findViewById(R.id.id_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening the day picker with nothing to add.
                if (selSearchAirPortsModels.isEmpty()) {
                    showToastMsg("您没有选择的航班");
                } else {
                    add_to_how_day.show();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

    }

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException; request code 0 is
     * used.
     */
    public static void lancherActivityForResult(Context context, ArrayList<EveryDayTravel> allDayTravel, Flight flight) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("allDayTravel", allDayTravel);
        mBundle.putSerializable(KeyFlight, flight);
        IntentUtil.intentForResult((BaseActivity) context, SearchFlightResForAddActivity.class, 0, mBundle);
    }

    class MyConfirmAddToHowDayListener implements AddToHowDayView.ConfirmAddToHowDayListener {

        @Override
        public void confirm(ArrayList<EveryDayTravel> allDayTravel) {
            // Only the first checked day is changed, because the loop returns after handling it;
            // if no day is checked, nothing happens and the screen stays open.
            for (int i = 0; i < allDayTravel.size(); i++) {
                EveryDayTravel everyDayTravel = allDayTravel.get(i);
                if (everyDayTravel.isCheck) {
                    // Clears the check and expands the day so it shows as open when the caller
                    // receives it.
                    everyDayTravel.isCheck = false;
                    everyDayTravel.isExpanded = true;
                    // insert after the leading flight entries of the day
                    int pos = 0;
                    // An entry with itemType 3 and trafficType 1 is a flight, matching the entries
                    // built below. For example, entries [flight, flight, other] give pos 2.
                    for (TravelBean travelBean : everyDayTravel.dayTravel) {
                        if (travelBean.itemType == 3 && travelBean.trafficType == 1) {
                            pos++;
                        } else {
                            break;
                        }
                    }
                    for (SearchAirPortsModel model : selSearchAirPortsModels) {
                        TravelBean travelBean = new TravelBean();
                        travelBean.itemType = 3;
                        travelBean.trafficType = 1;
                        travelBean.departureAirport = model.departureAirport;
                        travelBean.arrivalAirport = model.arrivalAirport;
                        travelBean.departureTime = model.departureTime;
                        travelBean.arrivalTime = model.arrivalTime;
                        travelBean.company = model.company;
                        travelBean.trafficName = model.trafficName;
                        travelBean.departurePlace = model.departurePlace;
                        travelBean.arrivalPlace = model.arrivalPlace;
                        travelBean.isTransfer = model.isTransfer;
                        // The pos++ after each insert keeps the new flights consecutive; in the
                        // example above they land at index 2, then 3, and so on.
                        everyDayTravel.dayTravel.add(pos, travelBean);
                        pos++;
                    }
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    // Returns the whole day list plus the index of the changed day, under result
                    // code 1003.
                    mBundle.putSerializable("allDayTravel", allDayTravel);
                    mBundle.putInt("position", i);
                    intent.putExtras(mBundle);
                    setResult(1003, intent);
                    finish();
                    return;
                }

            }

        }

    }
}
