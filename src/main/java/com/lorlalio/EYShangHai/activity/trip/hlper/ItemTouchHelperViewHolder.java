/*
 * Callbacks for a view holder becoming selected and later cleared.
 */
package com.lorlalio.EYShangHai.activity.trip.hlper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
