/*
 * Shows the user's own trips in rows whose swipe menu offers a delete button, building on
 * TripHomeAdapter's list of TripBean items. getViewHolder supplies a ViewHolderDelete for the
 * swipe layout, and setViewHolder casts each holder back to that type to wire two clicks. A row
 * tap is passed by position to an OnClickCallback. A delete tap posts the trip's seq to the
 * server, and only a reply with code 200 removes the item from the shared trips list, refreshes
 * the adapter and tells the OnDeleteListener.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnDeleteListener;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.SimpleResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.request.DeleteTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.OnClickCallback;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.view.SwipeMenuLayout;

import java.util.List;

/**
 * 删除数据的adapter
 */
public class TripHomeAdapterMyTrip extends TripHomeAdapter {
    private OnDeleteListener onDeleteListener;
    private OnClickCallback onClickCallback;
    /**
     * The constructor casts the given Context to this type, so the adapter must be created from a
     * BaseActivity, which supplies the network check and the progress dialog.
     */
    private BaseActivity cxt;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public TripHomeAdapterMyTrip(Context context, List<TripBean> trips) {
        super(context, trips);
        cxt = (BaseActivity) context;
    }

    @Override
    protected void setViewHolder(final ViewHolder viewHolder, final TripBean tripBean, final int position) {
        // This cast holds because getViewHolder below always creates ViewHolderDelete instances.
        final ViewHolderDelete holderDelete = (ViewHolderDelete) viewHolder;
        holderDelete.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    // The callback receives only the bound position, not the TripBean.
                    onClickCallback.onClick(position);
                }
            }
        });
        holderDelete.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network check fails, no request is sent and no dialog is shown.
                if (cxt.isNetworkOk(true)) {
                    cxt.showProgressDialog();
                    // The request code comes back as requestCode in the listener, and the request
                    // body carries only the trip's seq.
                    HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/delete", new DeleteTripRequest(tripBean.getSeq()), SimpleResponse.class, MainUrl.CODE_POST_DELETE_TRIP,
                            new HttpLoader.ResponseListener() {
                                @Override
                                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                    // The dialog is hidden first in both callbacks, so it closes
                                    // whatever the outcome.
                                    cxt.hideProgressDialog();
                                    SimpleResponse simpleResponse = (SimpleResponse) response;
                                    // A non-200 code in the reply counts as failure even though
                                    // the success callback was reached.
                                    if (simpleResponse.getCode() == 200) {
                                        //成功
                                        Util.showToastMsg(context, "删除成功");
                                        // The swipe menu is closed, then the item is removed and
                                        // the list redrawn, and only after that is the listener
                                        // told.
                                        holderDelete.swipeMenuLayout.quickClose();
                                        trips.remove(position);
                                        TripHomeAdapterMyTrip.this.notifyDataSetChanged();
                                        if (onDeleteListener != null) {
                                            onDeleteListener.delete();
                                        }
                                    } else {
                                        Util.showToastMsg(context, "删除失败");
                                    }
                                }

                                @Override
                                public void onGetResponseError(int requestCode, VolleyError error) {
                                    cxt.hideProgressDialog();
                                    Util.showToastMsg(context, "删除失败");
                                }
                            }, false);
                }
            }
        });
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolderDelete(context, R.layout.frament_trip_home_item_my_trip);
    }

    /**
     * Adds the swipe container, its delete button and the tappable row area to the base holder;
     * the view field it searches is set by the superclass constructor.
     */
    public class ViewHolderDelete extends TripHomeAdapter.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        Button btnDelete;
        View ll;

        public ViewHolderDelete(Context context, int layoutId) {
            super(context, layoutId);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipeRefreshLayout);
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            ll = view.findViewById(R.id.ll);
        }
    }
}
