/*
 * Callbacks for moving an item between positions or dismissing one.
 */
package com.lorlalio.EYShangHai.activity.trip.hlper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
