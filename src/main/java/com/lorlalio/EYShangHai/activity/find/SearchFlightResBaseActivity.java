/*
 * Base for a paged flight result list: initView sets up the XListView for load-more only, and
 * onLoadMore fetches the next page for flight's session key and appends it. Subclasses must set
 * flight and adapter before the user can load more, because onLoadMore reads both. pageindex
 * starts at 1 and advances only after a page with itineraries arrives, so a failed or empty load
 * asks for the same index next time.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBRequest;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.model.find.Flight;
import com.lorlalio.EYShangHai.model.find.SearchAirResAllModel;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFlightResBaseActivity extends BaseActivity implements XListView.IXListViewListener {

    public XListView xListView;
    public SearchFlightResBaseAdapter adapter;

    public List flights = new ArrayList();
    public Flight flight = null;

    /**
     * The page number sent with the next load-more request, together with the session key.
     */
    private int pageindex = 1;

    public void initView() {
        xListView = (XListView) findViewById(R.id.x_list_view);
        // Pull-to-refresh is turned off, which is why onRefresh can stay empty.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // When offline, the loading indicator is stopped at once so the list does not stay stuck
        // loading.
        if (!isNetworkOk(true)) {
            xListView.stopLoadMore();
        } else {
            // The request is posted through a Handler bound to the calling thread's looper, with a
            // 10 ms delay.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            HttpLoaderJson.post(MainUrl.UrlGetMoreFlight(flight.sessionKey, pageindex), new RBRequest()
                                    , SearchAirResAllModel.class,
                                    10000,
                                    new HttpLoader.ResponseListener() {
                                        @Override
                                        public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                            // Both callbacks stop the load-more indicator, so it
                                            // ends whether the request succeeds or fails.
                                            xListView.stopLoadMore();
                                            SearchAirResAllModel searchAirResAllModel = (SearchAirResAllModel) response;
                                            if (searchAirResAllModel.getCode() == 200) {
                                                if (searchAirResAllModel.data == null || !ObjectUtils.isNotEmpty(searchAirResAllModel.data.itineraries)) {
                                                    showToastMsg("没有更多数据");
                                                } else {
                                                    // The index advances only on a non-empty page.
                                                    // flight.add merges the new itineraries, and the
                                                    // adapter gets the whole accumulated flight.flights
                                                    // list.
                                                    pageindex++;
                                                    flight.add(searchAirResAllModel);
                                                    adapter.upDataView(flight.flights);
                                                }
                                            } else {
                                                Util.onGetResponseError(cxt, requestCode, null);
                                            }
                                        }

                                        @Override
                                        public void onGetResponseError(int requestCode, VolleyError error) {
                                            xListView.stopLoadMore();
                                            Util.onGetResponseError(cxt, requestCode, error);
                                        }
                                    });
                        }
                    },
                    10);
        }
    }
}
