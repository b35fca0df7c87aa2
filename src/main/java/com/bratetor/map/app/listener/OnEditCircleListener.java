/*
 * Callback that receives a Circle to be edited.
 */
package com.bratetor.map.app.listener;

import net.datacom.zenrin.nw.android2.maps.model.Circle;

public interface OnEditCircleListener {
    void onEditCircle(Circle circle);
}
