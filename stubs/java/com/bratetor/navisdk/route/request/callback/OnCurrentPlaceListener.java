// Stand-in for the maker's navigation SDK listener (not served by any registry).
package com.bratetor.navisdk.route.request.callback;

public interface OnCurrentPlaceListener {
    /** Whether the map now follows the current place. */
    void onChanged(boolean following);
}
