/*
 * Callback that receives a Polyline to be edited.
 */
package com.bratetor.map.app.listener;

import net.datacom.zenrin.nw.android2.maps.model.Polyline;

public interface OnEditPolylineListener {
    void onEditPolyline(Polyline polyline);
}
