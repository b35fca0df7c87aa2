/*
 * Builds the personal-centre tab: it inflates the layout, routes its tappable rows to one click
 * handler, and shows the user's name, avatar, order count and app version. onCreateView runs
 * initView, which needs the inflated view and host activity set first, and then runs a silent
 * update check. onResume refreshes the login flag from the host activity before getUserData reads
 * it. Clicks open web pages, login-gated screens, or a manual update check. The update check calls
 * a version endpoint. On a newer build it shows a marker and can offer a dialog whose confirm
 * button hands the download to a service.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cb.activity.MyOrderActivity;
import com.cb.bean.MyOrderCount;
import com.cb.bean.ResponseEntity;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.personal.user.MyMsgActivity;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.base.BaseFragment;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.MobileUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalMainFragment extends BaseFragment implements View
        .OnClickListener {

    /**
     * Host activity, cast once in onCreateView. The login state, user fields and login dialog all
     * come from it, so the fragment assumes a BaseActivity host.
     */
    private BaseActivity mActivity = null;
    private ImageView user_logo_iv;
    private TextView user_name_tv;
    private TextView version_code_tv;
    private TextView order_num;//订单数
    /**
     * Cached login state, refreshed from the host on every resume and read by onClick and
     * getUserData. It stays false until the first onResume.
     */
    private boolean isLogin = false;

    /**
     * Root layout. initView and the update callback find children through it, so it must be
     * inflated before either runs.
     */
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_personal_main, null);
        mActivity = (BaseActivity) getActivity();
        // Must follow both assignments above, since initView reads view and passes mActivity to
        // DeviceUtil.
        initView();

        // Silent check: false means no progress dialog was shown and no dialog or toast will
        // appear. Only the new-version marker is toggled.
        getVersion(false);

        return view;
    }

    private void initView() {
        user_logo_iv = (ImageView) view.findViewById(R
                .id.personal_user_logo);
        user_name_tv = (TextView) view.findViewById(R
                .id.personal_user_name);

        version_code_tv = (TextView) view.findViewById(R
                .id.personal_app_version_code);
        order_num = (TextView) view.findViewById(R
                .id.personal_item_order_num);

        //事件
        user_logo_iv.setOnClickListener(this);
        // These views all share onClick, which dispatches on the view id.
        user_name_tv.setOnClickListener(this);
        view.findViewById(R.id.personal_my_like).setOnClickListener(this);
        view.findViewById(R.id.personal_my_comm).setOnClickListener(this);
        view.findViewById(R.id.personal_my_trip).setOnClickListener(this);


        view.findViewById(R.id.personal_item_1).setOnClickListener(this);
        view.findViewById(R.id.personal_item_2).setOnClickListener(this);
        view.findViewById(R.id.personal_item_3).setOnClickListener(this);
        view.findViewById(R.id.personal_item_4).setOnClickListener(this);
        view.findViewById(R.id.personal_item_5).setOnClickListener(this);
        view.findViewById(R.id.personal_item_6).setOnClickListener(this);
        view.findViewById(R.id.personal_item_7).setOnClickListener(this);
        view.findViewById(R.id.personal_item_8).setOnClickListener(this);
        view.findViewById(R.id.personal_item_9).setOnClickListener(this);
        view.findViewById(R.id.personal_item_voucher).setOnClickListener(this);
        view.findViewById(R.id.personal_item_order).setOnClickListener(this);

        //设置版本号
        String versionCode = DeviceUtil.getVersionName(mActivity);
        version_code_tv.setText(versionCode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read before getUserData, which picks the real name or the placeholder label from this
        // flag. Because this runs on every return to the tab, a login made on another screen is
        // picked up.
        isLogin = mActivity.isLogin();
        getUserData();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Web-page rows open without login. The profile, likes, comments, trip and order cases
        // show the login dialog and return early when isLogin is false, so no screen is launched.
        switch (v.getId()) {
            case R.id.personal_item_2:
                String url2 = "http://203.0.113.10/cgi/instruction.php";
                NormalWebViewActivity.luanchActivity(mActivity, "使用规则", url2);
                break;
            case R.id.personal_item_3:
                String url3 = "http://203.0.113.10/cgi/personalInformation.php";
                NormalWebViewActivity.luanchActivity(mActivity, "信息保护", url3);
                break;
            case R.id.personal_item_4:
                String url4 = "http://203.0.113.10/cgi/commonProblem" + ".php";
                NormalWebViewActivity.luanchActivity(mActivity, "常见问题", url4);
                break;
            // Avatar and name share one case, and both open the profile screen.
            case R.id.personal_user_logo://头像
            case R.id.personal_user_name://名称
                if (!isLogin) {
                    mActivity.loginDialog();
                    return;
                }

                MyMsgActivity.launchActivity(mActivity);
                break;
            case R.id.personal_my_like://我的喜欢
                if (!isLogin) {
                    mActivity.loginDialog();
                    return;
                }
                IntentUtil.intent(mActivity, MyLoveActivity.class);
                break;
            case R.id.personal_my_comm://我的点评
                if (!isLogin) {
                    mActivity.loginDialog();
                    return;
                }
                IntentUtil.intent(mActivity, MyCommentActivity.class);
                break;
            case R.id.personal_my_trip://我的行程=》我的线路
                if (!isLogin) {
                    mActivity.loginDialog();
                    return;
                }
                MyTripActivity.lancherActivity(mActivity);
                break;
            case R.id.personal_item_order://我的订单
                if (!isLogin) {
                    mActivity.loginDialog();
                    return;
                }
                MyOrderActivity.lancherActivity(mActivity);
                break;
            case R.id.personal_item_9:
                AboutActivity.lancherActivity(mActivity);
                break;
            case R.id.personal_item_8:
                // Manual check: the progress dialog shown here is hidden by whichever getVersion
                // callback fires. With flag true, the user gets either the update dialog or the
                // up-to-date toast.
                if (isNetworkOk(true)) {
                    showProgressDialog();
                    getVersion(true);
                }
                break;
        }
    }

    /**
     * 获取用户头像 和 名称信息
     */
    public void getUserData() {

        // Name and picture are read from the host on every call, so they reflect whatever the host
        // currently stores.
        String user_name = mActivity.getNName();
        String user_pic_url = MainUrl.UrlJavaImgAll(mActivity.getUserPicUrl());

        if (isLogin) {
            user_name_tv.setText(user_name.trim());
        } else {
            user_name_tv.setText("未登录");
        }

        // Runs even when logged out. The default avatar is used both while loading and when the
        // load fails.
        Glide.with(this)
                .load(user_pic_url)
                .centerCrop()
                .placeholder(R.drawable.user_logo_def)
                .error(R.drawable.user_logo_def)
                .into(user_logo_iv);

        String userid = mActivity.getUserId_2();
        // Cleared before the request so an earlier count is not left on screen when the user has
        // no id or the request fails.
        order_num.setText("");
        //查询订单数量
        if (!userid.isEmpty()) {

            Map<String, String> map = new HashMap<>();
            map.put("userId", userid);
            // MyOrderCount is the type the success callback later casts the response data to.
            HttpLoader.get("http://203.0.113.10/api/ggapp/order/me/queryCount", map, MyOrderCount.class, MainUrl.CODE_GET_ALL_OF_MY_ORDERS_COUNT, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    // Any non-200 code leaves the label empty, and the error callback does
                    // nothing, so failures also leave it blank.
                    if (response.getCode() == 200) {
                        // Example: an order count of 3 shows "3", while 0 or a negative count
                        // shows an empty label rather than "0".
                        MyOrderCount count = (MyOrderCount) ((ResponseEntity) response).getData();
                        // 取出数量，无订单时不显示
                        order_num.setText(String.valueOf(count.getOrderCount() <= 0 ? "" : count.getOrderCount()));
                    }

                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {

                }
            });
        }

    }

    /**
     * Queries the version endpoint with the current version name and a fixed kbnFlg of 2. flag
     * marks the user-driven path: true shows the update dialog or the up-to-date toast, while
     * false only toggles the new_version marker. Each call builds its own Volley queue, and
     * whichever callback fires stops it and hides the progress dialog.
     */
    private void getVersion(final boolean flag) {

        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getVersionsAndUrl&version=";
        String version = MobileUtil.getVersonName(mActivity);
        url = url + version + "&kbnFlg=2";

        final RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The queue serves only this one request, so it is stopped as soon as the
                        // response arrives.
                        mRequestQueue.stop();
                        hideProgressDialog();
                        int code = response.optInt("code");

                        // Any other code ends the check without changing the marker or telling the
                        // user.
                        if (code == 200) {
                            JSONObject datas = response.optJSONObject("datas");
                            if (datas == null)
                                return;

                            // Both keys are required. If either is absent, the check ends silently
                            // and the marker keeps its previous state.
                            if (!datas.has("android_url") || !datas.has("update_flg"))
                                return;

                            String update_flg = datas.optString("update_flg");
                            String url = datas.optString("android_url");
                            // Only the value "1" counts as a newer build. Any other value hides
                            // the marker.
                            if ("1".equals(update_flg)) {

                                //有新版本
                                view.findViewById(R.id.new_version)
                                        .setVisibility(View.VISIBLE);

                                if (flag) {

                                    // 更新下载
                                    String updateUrl = "http://203.0.113.10" + url;
                                    // android_url is a path appended to the server host, and
                                    // android_comment becomes the dialog message.
                                    showUpdateAPKDialog(updateUrl, datas.optString("android_comment"));
                                }

                            } else {

                                //无新版本
                                if (flag)
                                    showToast("已是最新版本");

                                view.findViewById(R.id.new_version).setVisibility(View.GONE);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequestQueue.stop();
                        hideProgressDialog();
                    }
                });
        mRequestQueue.add(mJsonObjectRequest);
    }


    //弹出更新APK提示
    private void showUpdateAPKDialog(final String updateUrl, String comment) {

        // Skipped when the host is finishing, since the response can arrive after the user has
        // left the screen.
        if (!mActivity.isFinishing()) {
            // Not cancelable, so it closes only through a button. The negative button has no
            // listener and simply dismisses.
            new AlertDialog(mActivity).builder()
                    .setTitle("版本更新")
                    .setMsg(comment)
                    .setCancelable(false)
                    .setPositiveButton("立即更新", new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //开始下载
                            download(updateUrl);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    /**
     * Hands the full APK URL to APKDownloadService under the "url" extra on API 9 and above. On
     * older releases it asks the system to open the URL with an ACTION_VIEW intent instead.
     */
    private void download(String dl) {

        showToast("开始下载。。。");
        if (Build.VERSION.SDK_INT >= 9) {

            //后台下载
            Intent service = new Intent(mActivity, APKDownloadService.class);
            service.putExtra("url", dl);
            mActivity.startService(service);

        } else {
            //前台下载
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dl));
            startActivity(intent);
        }
    }

}
