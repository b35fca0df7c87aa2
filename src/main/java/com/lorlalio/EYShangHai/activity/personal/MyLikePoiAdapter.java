/*
 * Lists the user's liked places on top of CategoryListAdapter, using a swipe row with a delete
 * button, a shadow overlay for places flagged deleted, and a clickable body. Deleting unlikes in
 * two steps. First a JSON POST to updateFavoritePoi with a last argument of "0" is sent. Only if
 * that returns 200 does a GET to the PHP setZan command with zflg 0 follow. Only when both succeed
 * is the row removed, its swipe menu closed and onDeleteListener told. The progress dialog opened
 * before the POST is hidden on every ending path, and taps on a row body go to onClickCallback
 * with the row position.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.ZanRequest;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnDeleteListener;
import com.lorlalio.EYShangHai.adapter.category.CategoryListAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.OnClickCallback;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.view.SwipeMenuLayout;

import java.util.List;

public class MyLikePoiAdapter extends CategoryListAdapter {
    private BaseActivity activity;
    private OnClickCallback onClickCallback;
    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    /**
     * The activity passed in must be a BaseActivity, because it is cast here and later used for
     * network checks, dialogs and the user id.
     */
    public MyLikePoiAdapter(FragmentActivity activity, List<PoiWrapper> list) {
        super(activity, list);
        this.activity = (BaseActivity) activity;
    }

    /**
     * Rows whose POI delete flag equals the ordinal of PoiDeleteFlgYes cannot be selected. All
     * others defer to the parent adapter.
     */
    @Override
    public boolean isEnabled(int position) {
        final PoiWrapper poiWrapper = list.get(position);
        SmPoi smPoi = poiWrapper.getSmPoi();
        if (smPoi.getDeleteFlg() == SmPoi.PoiDeleteFlg.PoiDeleteFlgYes.ordinal()) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * setViewHolder casts the holder back to this class's ViewHolder, so the holder type and the
     * item_love_poi layout must stay paired.
     */
    @Override
    public CategoryListAdapter.ViewHolder getViewHolder() {
        return new ViewHolder(activity, R.layout.item_love_poi);
    }

    @Override
    public void setViewHolder(final CategoryListAdapter.ViewHolder holder, final SmPoi smPoi, final int position) {
        final MyLikePoiAdapter.ViewHolder viewHolder = (MyLikePoiAdapter.ViewHolder) holder;
        // The shadow is hidden only for the PoiDeleteFlgNo value, and any other flag value shows
        // it.
        if (smPoi.getDeleteFlg() == SmPoi.PoiDeleteFlg.PoiDeleteFlgNo.ordinal()) {
            viewHolder.iv_shadow.setVisibility(View.GONE);
        } else {
            viewHolder.iv_shadow.setVisibility(View.VISIBLE);
        }
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isNetworkOk(true)) {
                    activity.showProgressDialog();
                    ZanRequest zanRequest = new ZanRequest(activity.getUserId_2(), "" + smPoi.codeType, smPoi.getCode(), "0");
                    HttpLoaderJson.post("http://203.0.113.10/api/ggapp/poi/me/updateFavoritePoi", zanRequest, RBResponse.class, MainUrl.CODE_SET_ZAN_JAVA,
                            new HttpLoader.ResponseListener() {
                                @Override
                                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                    // The PHP step starts only after a 200 reply and takes over
                                    // hiding the dialog. Other codes hide it here, since no second
                                    // request will run.
                                    if (response.getCode() == 200) {
                                        requestZanForPhp(viewHolder, position, smPoi, 0);
                                    } else {
                                        activity.hideProgressDialog();
                                        Util.showToastMsg(activity, "删除失败,请稍候再试");
                                    }
                                }

                                @Override
                                public void onGetResponseError(int requestCode, VolleyError error) {
                                    activity.hideProgressDialog();
                                    Util.showToastMsg(activity, "删除失败,请稍候再试");
                                }
                            });
                }
            }
        });
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Body taps are ignored until a callback has been set.
                if (onClickCallback != null) {
                    onClickCallback.onClick(position);
                }
            }
        });
    }

    /**
     * 从php去删除喜欢的项
     */
    private void requestZanForPhp(final ViewHolder viewHolder, final int position, SmPoi smPoi, int isLike) {
        // The URL carries the POI code, the user id, zflg (0 from the delete path) and the POI
        // code type.
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=setZan&code=" + smPoi.getCode() + "&uid=" + activity.getUserId_2() +
                "&zflg=" + isLike + "&poitype=" + smPoi.getCodeType();
        HttpLoader.get(url, null, RBResponse.class,
                MainUrl.CODE_SET_ZAN, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        activity.hideProgressDialog();
                        if (response.getCode() == 200) {
                            // The swipe menu is closed before the row is removed. The position
                            // captured at bind time selects which list entry goes, and
                            // notifyDataSetChanged rebinds the rows that remain.
                            viewHolder.swipeMenuLayout.quickClose();
                            list.remove(position);
                            notifyDataSetChanged();
                            Util.showToastMsg(activity, "删除成功");
                            if(onDeleteListener!=null){
                                onDeleteListener.delete();
                            }
                        } else {
                            Util.showToastMsg(activity, "删除失败,请稍候再试");
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        activity.hideProgressDialog();
                        Util.showToastMsg(activity, "删除失败,请稍候再试");
                    }
                });
    }

    public class ViewHolder extends CategoryListAdapter.ViewHolder {
        Button btnDelete;
        ImageView iv_shadow;
        SwipeMenuLayout swipeMenuLayout;
        View ll;

        /**
         * The parent holder supplies the inflated view. The swipe container is looked up by the id
         * swipeRefreshLayout, and ll is the clickable row body.
         */
        public ViewHolder(Context activity, int resId) {
            super(activity, resId);
            btnDelete = (Button) view.findViewById(R.id.btnDelete);
            iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipeRefreshLayout);
            ll = view.findViewById(R.id.ll);
        }
    }
}
