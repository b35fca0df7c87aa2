/*
 * Callback that receives an Icon to be edited.
 */
package com.bratetor.map.app.listener;

import net.datacom.zenrin.nw.android2.maps.model.Icon;

public interface OnEditIconListener {
    void onEditIcon(Icon icon);
}
