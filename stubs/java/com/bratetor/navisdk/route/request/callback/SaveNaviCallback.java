// Stand-in for the maker's navigation SDK save callback (not served by any registry).
package com.bratetor.navisdk.route.request.callback;

public interface SaveNaviCallback {
    void onSaved(Boolean saved);
}
