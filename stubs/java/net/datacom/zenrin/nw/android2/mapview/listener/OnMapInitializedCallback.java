// Stand-in for the Zenrin map SDK's listener of the same name (not served by any registry).
package net.datacom.zenrin.nw.android2.mapview.listener;

import net.datacom.zenrin.nw.android2.mapview.MapController;

public interface OnMapInitializedCallback {
    void onMapInitialized(MapController controller);
}
