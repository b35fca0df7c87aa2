/*
 * Callback through which the ticket adapters report a tapped row's data index.
 */
package com.lorlalio.EYShangHai.activity.ticket;

public interface OnItemClick {

    void onItemClick(int position);

}
