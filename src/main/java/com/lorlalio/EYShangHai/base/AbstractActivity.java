/*
 * Base activity shared by the app's screens. It sets up left-edge swipe-back before super.onCreate
 * and opens the shared "config" preferences, from which it reads the logged-in user fields. It
 * provides single-instance toast and progress dialogs and a chain of tip/alert overloads that all
 * end in one builder method. On every resume except on the start and splash screens, it scans the
 * clipboard for a share code between two ￥ signs. If one is found, it offers either to copy a trip
 * via a server request, after checking login and network, or to open ticket details.
 */
package com.lorlalio.EYShangHai.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.android.volley.VolleyError;
import com.cb.Base64Utils;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.personal.LoginActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.activity.trip.TripSettingActivity;
import com.lorlalio.EYShangHai.bean.CreateTripResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.request.CopyTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.CustomProgressDialog;

public class AbstractActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    /**
     * One dialog instance per activity, created on first use and reused afterwards.
     */
    private CustomProgressDialog dialog;
    private AlertDialog ad;

    //正在使用的SharedPreferences对象
    public SharedPreferences SP;
    public SharedPreferences.Editor EDIT;
    /**
     * Shared by showToastMsg and showDIYToast, so any new toast cancels the one shown last by
     * either.
     */
    private Toast mToast = null;

    //滑动返回
    protected BGASwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        SP = getSharedPreferences("config", MODE_PRIVATE);
        EDIT = SP.edit();
    }

    /**
     * 初始化滑动返回。在 super.onCreate(savedInstanceState) 之前调用该方法
     */
    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 「必须在 Application 的 onCreate 方法中执行 BGASwipeBackManager.getInstance().init(this) 来初始化滑动返回」

        // 设置是否开启滑动返回
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否只监听左侧滑动；
        // 设置为 false 监听屏幕任意位置滑动
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
    }

    public void showToastMsg(int stringId) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToastMsg(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showProgressDialog() {
        // If the dialog already exists it is hidden first and then shown again. The plain overload
        // always makes it cancelable.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        } else {
            hideProgressDialog();
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showProgressDialog(boolean b) {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        } else {
            hideProgressDialog();
        }
        dialog.setCancelable(b);
        dialog.show();
    }

    /**
     * Unlike showProgressDialog, this neither hides first nor changes cancelable, so it keeps
     * whatever a previous call set.
     */
    protected void showCanceledProgressDialog() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.clearAnimation();
            dialog.dismiss();
        }
    }

    /**
     * 展示自定义Toast
     */
    public void showDIYToast(int layoutId) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(layoutId, null);//获得自定义的布局
        mToast = new Toast(this);
        mToast.setView(layout);//设置布局
        mToast.show();//显示Toast
    }

    @Override
    public void finish() {
        // The progress dialog is dismissed on both finish and destroy so it is not left showing
        // over a closing window.
        hideProgressDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * 是否支持滑动返回
     */
    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    /**
     * 正在滑动返回
     *
     * @param slideOffset 从 0 到 1
     */
    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    /**
     * 没达到滑动返回的阈值，取消回到原始状态
     */
    @Override
    public void onSwipeBackLayoutCancel() {
    }

    /**
     * 滑动返回执行完毕，销毁当前 Activity
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward();
    }

    /**
     * All tip/alert overloads end in the eight-argument showAlertDialog. They default the title to
     * friendly_tip, the cancel text to btn_cancle, the OK text to btn_ok and the cancel listener
     * to null. The message-and-listener forms show a cancel button but are not cancelable. The
     * form with okButtonText is both.
     */
    protected void showTipDialog(String message, boolean showCancleButton, View.OnClickListener onClickListener) {
        showAlertDialog(message, showCancleButton, false, onClickListener);
    }

    protected void showTipDialog(int ResId, boolean showCancleButton, View.OnClickListener onClickListener) {
        showAlertDialog(getString(ResId), showCancleButton, false, onClickListener);
    }

    protected void showTipDialog(String message, View.OnClickListener onClickListener) {
        showAlertDialog(message, true, false, onClickListener);
    }

    protected void showTipDialog(int ResId, View.OnClickListener onClickListener) {
        showAlertDialog(getResources().getString(ResId), true, false, onClickListener);
    }

    protected void showAlertDialog(String message, boolean showCancleButton, boolean cancelable, View.OnClickListener onClickListener) {
        showAlertDialog(message, getString(R.string.btn_ok), showCancleButton, cancelable, onClickListener);
    }

    protected void showAlertDialog(String message, String okButtonText, boolean showCancleButton, boolean cancelable, View.OnClickListener onClickListener) {
        showAlertDialog(getString(R.string.friendly_tip), message, getString(R.string.btn_cancle), okButtonText, showCancleButton, cancelable, null, onClickListener);
    }

    protected void showTipDialog(String message, String okButtonText, View.OnClickListener onClickListener) {
        showAlertDialog(message, okButtonText, true, true, onClickListener);
    }

    protected void showAlertDialog(String title, String message, String cancleButtonText, String okButtonText, boolean showCancelableButton, boolean cancelable, View.OnClickListener onCancleListener, View.OnClickListener onClickListener) {
        // Skipped while finishing, so a late callback does not open a dialog on a closing
        // activity. The ad field is overwritten on each call.
        if (!isFinishing()) {
            ad = new AlertDialog(this).builder();
            ad.setTitle(title);
            ad.setMsg(message);
            if (showCancelableButton) {
                ad.setNegativeButton(cancleButtonText, onCancleListener);
            }
            ad.setCancelable(cancelable);
            ad.setPositiveButton(okButtonText, onClickListener);
            ad.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a share code copied in another app is picked up when the user
        // returns.
        checkClipBoard();
    }

    private void checkClipBoard() {
        // Matches the whole simple class name, so only these two exact classes are excluded.
        if (!this.getClass().getSimpleName().matches("AppStartActivity|SplashActivity")) {
            //检测剪切板内容
            //获得剪贴板管理器
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    //循环，然后获取每条的类型，文本等信息
                    ClipData.Item item = clipData.getItemAt(i);
                    String text = item.coerceToText(getApplicationContext()).toString();
                    if (text.contains("￥")) {
                        int first = text.indexOf("￥");
                        int last = text.lastIndexOf("￥");
                        // Requires two distinct ￥ signs more than 6 characters apart. For example,
                        // ￥ at indexes 3 and 11 gives 11 - 3 = 8, so the 7 characters between them
                        // are decoded.
                        if (first != last && last - first > 6) {
                            // 两个￥之间为Base64编码的分享内容
                            String str = Base64Utils.decoderToStr(text.substring(first + 1, last));
                            if (!TextUtils.isEmpty(str)) {
                                String showText = "确认";
                                String showTitle = text;
                                int type = -1;
                                // "goodsId" is checked first, so it wins if both keys appear. With
                                // neither key, type stays -1 and the title is the raw clipboard
                                // text.
                                if (str.contains("goodsId")) {
                                    showTitle = "否跳转商品详情？";
                                    showText = "跳转";
                                    type = 2;
                                } else if (str.contains("travelId")) {
                                    showTitle = "是否要复制行程？";
                                    showText = "复制";
                                    type = 1;
                                }
                                // The id is the text after the last "=". For example, a payload
                                // ending "travelId=42" gives 42. The clipboard is cleared whenever
                                // "=" is present, even if parsing fails, so the same content does
                                // not prompt again on the next resume.
                                if (str.contains("=")) {
                                    try {
                                        openActivity(showTitle, showText, Long.parseLong(str.substring(str.lastIndexOf("=") + 1)), type);
                                    } catch (NumberFormatException e) {
                                        // 分享内容格式不正确，忽略
                                    }
                                    cm.setPrimaryClip(ClipData.newPlainText("", ""));
                                }
                                // Stops at the first item that decodes to non-empty text, whether
                                // or not a dialog was shown. Without "=", the clipboard is left
                                // unchanged.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void openActivity(String msg, String btnText, final long id, final int type) {
        showTipDialog(msg, btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type -1 the confirm button does nothing beyond the dialog's own handling.
                switch (type) {
                    case 1:
                        createTravel((int) id);
                        break;
                    case 2:
                        TicketRecordBean bean = new TicketRecordBean(id);
                        TicketDetailsActivity.launcherActivity(AbstractActivity.this, bean);
                        break;
                }
            }
        });
    }

    /**
     * Asks the user to log in if no user id is stored. Otherwise it requires a connected network
     * (showing a toast if there is none) before posting the user id and recommendation sequence to
     * copy the trip.
     */
    protected void createTravel(int recommendSeq) {
        if (!isLogin()) {
            loginDialog();
        } else if (isNetworkOk(true)) {

            CopyTripRequest copyTripRequest = new CopyTripRequest();
            copyTripRequest.userId = getUserId_2();
            copyTripRequest.recommendSeq = recommendSeq;
            // Both callbacks hide this dialog, so it does not stay up after either outcome.
            showProgressDialog();

            HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/copyTravelInfo", copyTripRequest, CreateTripResponse.class, MainUrl.CODE_COPY_TRIP, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse obj) {
                    hideProgressDialog();
                    // Only CreateTripResponse results for CODE_COPY_TRIP are handled. Anything
                    // else just hides the dialog.
                    if (requestCode == MainUrl.CODE_COPY_TRIP) {
                        if (obj instanceof CreateTripResponse) {
                            CreateTripResponse travelBySeqResponse = (CreateTripResponse) obj;
                            TripBean tripBean = travelBySeqResponse.data;
                            if (travelBySeqResponse.getCode() == 200 && tripBean != null) {
                                Intent intent = new Intent(AbstractActivity.this, TripSettingActivity.class);
                                // TripSettingActivity receives isCopyTrip set to true plus the
                                // returned trip as a serializable "tripBean" extra.
                                intent.putExtra("isCopyTrip", true);
                                Bundle b = new Bundle();
                                b.putSerializable("tripBean", tripBean);
                                intent.putExtras(b);
                                startActivity(intent);
                            } else {
                                showToastMsg(R.string.system_error);
                            }
                        }
                    }

                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    showToastMsg(R.string.system_error);
                    hideProgressDialog();
                }
            }, false);
        }
    }

    public boolean isLogin() {
        // Logged in means the stored user_id is neither empty nor the literal string "null".
        return !isEmptyString(getUserId_2());
    }

    protected boolean isEmptyString(String string) {
        // The literal text "null" is treated as empty, alongside null and "".
        if (string == null || "null".equals(string)) {
            return true;
        }
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    public String getUserId_2() {

        return SP.getString("user_id", "");
    }

    protected String getLoginName() {

        return SP.getString("login_name", "");
    }

    protected String getLoginTel() {

        return SP.getString("login_tel", "");
    }

    protected String getLoginMail() {

        return SP.getString("login_mail", "");
    }

    protected String getUserFlag() {

        return SP.getString("userflag", "");
    }

    public String getNName() {

        return SP.getString("nname", "");
    }

    protected String getUsex() {

        // Defaults to "2" when no value has been stored.
        return SP.getString("usex", "2");
    }

    public String getUserPicUrl() {

        return SP.getString("u_pic_url", "");
    }

    public boolean isNetworkOk(boolean isShowNetworkErr) {
        boolean result = false;
        //获得网络状态管理器
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network must be non-null, available and connected. Otherwise the result is
        // false, and a toast is shown only when isShowNetworkErr is true.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        //判断网络连接是否可用
        if (ObjectUtils.isNotNull(networkInfo)) {
            if (networkInfo.isAvailable() && networkInfo.isConnected()) {

                result = true;
            }
        }


        if (!result) {
            if (isShowNetworkErr) {
                showToastMsg("您的网络不给力呀");
            }
        }
        return result;
    }

    public void loginDialog() {
        if (!isFinishing()) {
            // Confirming opens LoginActivity. The dialog's cancel button has no listener.
            showTipDialog("您尚未登录，请先登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbstractActivity.this.startActivity(new Intent(AbstractActivity.this, LoginActivity.class));
                }
            });
        }
    }

}
