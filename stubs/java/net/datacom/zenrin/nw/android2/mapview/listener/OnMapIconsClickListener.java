// Stand-in for the Zenrin map SDK's listener of the same name (not served by any registry): the icons under a tap.
package net.datacom.zenrin.nw.android2.mapview.listener;

import net.datacom.zenrin.nw.android2.maps.model.Icon;

import java.util.List;

public interface OnMapIconsClickListener {
    void onIconClick(List<Icon> clickedIcons);
}
