// Stand-in for the maker's POI SDK callback of the same name (not served by any registry); called on the main thread.
package com.bratetor.sdklibrary.request.callback;

import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.exception.Error;

public interface PoiCallback {
    void onSuccess(PoiResult result);

    void onError(Error error);
}
