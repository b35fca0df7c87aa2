// Stand-in for the maker's navigation SDK navigation-data callback (not served by any registry).
package com.bratetor.navisdk.route.request.callback;

import com.bratetor.sdklibrary.request.exception.Error;

import net.datacom.zenrin.nw.android2.app.navi.xml.Result;

public interface NaviCallback {
    void onSuccess(Result result);

    void onError(Error error);
}
