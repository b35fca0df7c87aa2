/*
 * Callback that receives a Balloon to be edited.
 */
package com.bratetor.map.app.listener;

import net.datacom.zenrin.nw.android2.maps.model.Balloon;

public interface OnEditBalloonListener {
    void onEditBalloon(Balloon balloon);
}
