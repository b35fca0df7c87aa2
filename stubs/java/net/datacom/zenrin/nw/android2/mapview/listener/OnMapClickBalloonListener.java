// Stand-in for the Zenrin map SDK's listener of the same name (not served by any registry): the balloons under a tap.
package net.datacom.zenrin.nw.android2.mapview.listener;

import net.datacom.zenrin.nw.android2.maps.model.Balloon;

import java.util.List;

public interface OnMapClickBalloonListener {
    void onClickBalloon(List<Balloon> balloons);
}
