// Stand-in for the maker's navigation SDK route callback (not served by any registry).
package com.bratetor.navisdk.route.request.callback;

import com.bratetor.navisdk.model.route.RouteResponse;
import com.bratetor.sdklibrary.request.exception.Error;

public interface RouteCallback {
    void onSuccess(RouteResponse response);

    void onError(Error error);
}
