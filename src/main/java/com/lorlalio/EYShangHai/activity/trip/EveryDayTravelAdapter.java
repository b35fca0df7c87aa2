/*
 * Pairs a flight adapter with a plan adapter so the two can be held and passed around as one
 * value. It only stores the references given to the constructor or setters and adds no behavior of
 * its own.
 */
package com.lorlalio.EYShangHai.activity.trip;

import com.lorlalio.EYShangHai.activity.trip.adapter.RecyclerAdapterFlight;
import com.lorlalio.EYShangHai.activity.trip.adapter.RecyclerAdapterPlan;

/**
 * @ClassName: EveryDayTravelAdapter
 * @Description: 每天的适配器
 */
public class EveryDayTravelAdapter {
    public RecyclerAdapterFlight adapterFlight;
    public RecyclerAdapterPlan adapterPlan;

    public RecyclerAdapterFlight getAdapterFlight() {
        return adapterFlight;
    }

    public void setAdapterFlight(RecyclerAdapterFlight adapterFlight) {
        this.adapterFlight = adapterFlight;
    }

    public RecyclerAdapterPlan getAdapterPlan() {
        return adapterPlan;
    }

    public void setAdapterPlan(RecyclerAdapterPlan adapterPlan) {
        this.adapterPlan = adapterPlan;
    }

    public EveryDayTravelAdapter(RecyclerAdapterFlight adapterFlight, RecyclerAdapterPlan adapterPlan) {
        this.adapterFlight = adapterFlight;
        this.adapterPlan = adapterPlan;
    }


}
