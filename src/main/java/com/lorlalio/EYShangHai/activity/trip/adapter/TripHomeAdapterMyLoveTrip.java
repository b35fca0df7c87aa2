/*
 * Extends the trip card list with a swipe menu whose delete button sends a LikeTripRequest for
 * that trip to the server. getViewHolder inflates a layout with the swipe menu and returns
 * ViewHolderDelete, so setViewHolder can cast the holder back when the base getView calls it. A
 * tap on the card is passed with its position to OnClickCallback. A confirmed delete removes the
 * trip locally, refreshes the list and notifies OnDeleteListener.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.LikeTripRequest;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnDeleteListener;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.utils.OnClickCallback;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.view.SwipeMenuLayout;

import java.util.List;

public class TripHomeAdapterMyLoveTrip extends TripHomeAdapter {
    /**
     * Same object as context, cast once so BaseActivity helpers are available; a non-BaseActivity
     * context throws ClassCastException in the constructor.
     */
    private BaseActivity cxt;
    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    private OnClickCallback onClickCallback;

    public TripHomeAdapterMyLoveTrip(Context context, List<TripBean> trips) {
        super(context, trips);
        cxt = (BaseActivity) context;
    }

    @Override
    protected void setViewHolder(TripHomeAdapter.ViewHolder viewHolder, final TripBean tripBean, final int position) {
        // The cast holds because getViewHolder below creates every holder as ViewHolderDelete.
        final ViewHolderDelete holderDelete = (ViewHolderDelete) viewHolder;
        holderDelete.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClick(position);
                }
            }
        });
        holderDelete.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when isNetworkOk(true) returns false. Otherwise a progress
                // dialog stays up until a response or an error arrives.
                if(cxt.isNetworkOk(true)){
                    cxt.showProgressDialog();
                    String url="http://203.0.113.10/api/ggapp/favorite/travel";
                    // The request carries the trip's seq, the user id from getUserId_2 and the
                    // string 0.
                    LikeTripRequest likeTripRequest=new LikeTripRequest(trips.get(position).getSeq(),cxt.getUserId_2(),"0");
                    // Request code 10037 is passed in here and checked again in the success
                    // callback to match this response.
                    HttpLoaderJson.post(url, likeTripRequest, RBResponse.class, 10037, new HttpLoader.ResponseListener() {
                        @Override
                        public void onGetResponseSuccess(int requestCode, RBResponse rbResponse) {
                            cxt.hideProgressDialog();
                            // Only code 200 counts as success; any other code shows the failure
                            // toast and leaves the list unchanged.
                            if(requestCode==10037&&rbResponse.getCode()==200){
                                // Closes this row's open swipe menu, removes the trip at the
                                // captured position and rebinds the whole list.
                                holderDelete.swipeMenuLayout.quickClose();
                                trips.remove(position);
                                notifyDataSetChanged();
                                if (onDeleteListener!=null){
                                    onDeleteListener.delete();
                                }
                                Util.showToastMsg(context, "取消喜欢成功");
                            }else{
                                cxt.hideProgressDialog();
                                Util.showToastMsg(context, "取消喜欢失败");
                            }
                        }

                        @Override
                        public void onGetResponseError(int requestCode, VolleyError volleyError) {
                            cxt.hideProgressDialog();
                            cxt.hideProgressDialog();
                            Util.showToastMsg(context, "取消喜欢失败");
                        }
                    },false);
                }
            }
        });

    }

    @Override
    protected ViewHolder getViewHolder() {
        // This layout must also contain swipeRefreshLayout, btnDelete and ll, which
        // ViewHolderDelete looks up.
        return new ViewHolderDelete(context, R.layout.frament_trip_home_item_my_trip);
    }

    public class ViewHolderDelete extends TripHomeAdapter.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        Button btnDelete;
        View ll;

        public ViewHolderDelete(Context context, int resId) {
            super(context, resId);
            // Looked up in addition to the base fields, which super already found in the same
            // inflated view.
            swipeMenuLayout=(SwipeMenuLayout) view.findViewById(R.id.swipeRefreshLayout);
            btnDelete=(Button)view.findViewById(R.id.btnDelete);
            ll=view.findViewById(R.id.ll);
        }
    }
}
