/*
 * Shows one ticket product in a list with two headers, an image header that zooms and a text
 * header, plus a tab bar that fades in as the image scrolls away, a price, a booking button and a
 * customer-service menu. onCreate reads the record bean from the intent, builds the views and
 * fills what the record alone provides, then requests the full detail by goods id. The response is
 * parsed into ticketDetailBean, and initData runs again to fill the image, the header texts and
 * the adapter. Scroll events and tab taps share the flag field, so a tab jump is not overridden by
 * scroll tracking. Phone calls go through the permission dispatcher.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cb.adapter.DialogKefuAdapter;
import com.cb.bean.Kefu;
import com.cb.utils.ResourceUtil;
import com.cb.view.BottomsDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketDetailBean;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.ScrollZoomListView;
import com.lorlalio.EYShangHai.view.TabView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Pairs this class with TicketDetailsActivityPermissionsDispatcher, which calls back into the
 * CALL_PHONE methods marked below.
 */
@RuntimePermissions
public class TicketDetailsActivity extends BaseActivity implements View.OnClickListener, TabView.OnTabReselectedListener {
    /**
     * Customer-service entries parsed from the cache and filtered in getKefuData; null when
     * nothing is cached.
     */
    private List<Kefu> kefu;
    /**
     * Null until the detail request succeeds; booking and the header fill both wait for it.
     */
    private TicketDetailBean ticketDetailBean;
    /**
     * Comes from the launching intent; without it no request is sent and an error dialog closes
     * the screen.
     */
    private TicketRecordBean ticketRecordBean;
    private ImageView iv;
    private TabView tabView;
    private ScrollZoomListView xListView;
    private AdapterDetails adapterDetails;
    /**
     * 35 dp in pixels, used as the top offset for tab jumps, as the threshold for picking the
     * current tab and to restore the full image height.
     */
    private float dp_35;
    private BottomsDialog Bdialog = null;
    private DialogKefuAdapter kefuAdapter = null;
    /**
     * True after a tab tap has scrolled the list, so onScroll stops deriving the tab from the
     * visible rows; the next finger drag sets it back to false.
     */
    private boolean flag = false;
    private TextView tvKefu;
    private View headerView1;
    private View headerView2;
    /**
     * Image height minus dp_35, which is the scroll distance over which the tab bar fades from 0
     * to 1.
     */
    private int imgHeight;
    @InjectView(R.id.tv_money)
    TextView tvMoney;
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        // Must run after setContentView so tvMoney can be found in the layout.
        ButterKnife.inject(this);
        initToolbar();
        setToolBarTitle("商品详情");
        if (getIntent().getExtras() != null) {
            ticketRecordBean = (TicketRecordBean) getIntent().getExtras().getSerializable("KEY_TICKET_RECORD_BEAN");
        }
        // initView has to come before initData, because initData writes to iv, viewHolder and
        // adapterDetails, which are created there.
        initView();
        initData();
        requestTicketDetails();
    }

    private void initView() {
        dp_35 = DensityUtil.dip2px(this, 35);
        tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setTabs(new String[]{"商品概览", "产品介绍"
                , "使用说明", "退订须知"});
        tabView.setOnTabReselectedListener(this);
        // The bar starts hidden because the list opens at the top with the image fully shown.
        setTabViewAlpha(0);

        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        tvKefu = (TextView) findViewById(R.id.kefu);
        tvKefu.setOnClickListener(this);
        tvKefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线,UNDERLINE
        tvKefu.setText("客服");
        xListView = (ScrollZoomListView) findViewById(R.id.xListView);
        // Headers must exist before setZoomImageView, because iv and imgHeight are set inside
        // addHeaderView.
        addHeaderView();
        xListView.setZoomImageView(iv);
        // imgHeight already had dp_35 subtracted, so adding it back gives the full image height.
        xListView.setmImageViewHeight((int) (imgHeight + dp_35));
        adapterDetails = new AdapterDetails(this);
        xListView.setAdapter(adapterDetails);

        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag ends tab-jump mode and hands control back to the scroll tracking;
                // returning false leaves the event to the list.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    flag = false;
                }
                return false;
            }
        });
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            View v1;
            View v2;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Outside tab-jump mode, the top two visible children decide both the bar's alpha
                // and the selected tab. In tab-jump mode the tab position is passed as the alpha,
                // so tab 0 hides the bar and any other tab shows it.
                if (!flag) {
                    v1 = xListView.getChildAt(0);
                    v2 = xListView.getChildAt(1);
                    if (v1 == headerView1 || v2 == headerView1) {
                        // The fade follows how far the image header has moved up. With imgHeight
                        // 467 and the header at y = -233, alpha is about 0.5; past imgHeight this
                        // branch stops updating.
                        if (0 <= -headerView1.getY() && -headerView1.getY() <= imgHeight) {
                            setTabViewAlpha(-headerView1.getY() / imgHeight);
                        }
                    }
                    if (v1 != null) {
                        if (v2 == null) {
                            checkTag(v1);
                        } else if (v2 != headerView1) {
                            if (v2.getY() <= dp_35) {
                                checkTag(v2);
                            } else {
                                checkTag(v1);
                            }
                            // When the image header is no longer the first child, the bar is fully
                            // shown.
                            if (v1 != headerView1) {
                                setTabViewAlpha(1f);
                            }
                        } else {
                            // When the image header is the second visible child, the bar is
                            // hidden.
                            setTabViewAlpha(0f);
                        }
                    }
                } else setTabViewAlpha(tabView.getCurrentPosition());
            }
        });
    }

    private void addHeaderView() {
        // Both headers are inflated without a parent and stay invisible until the detail request
        // succeeds.
        headerView1 = LayoutInflater.from(this).inflate(R.layout.item_ticket_detail_header0, null);
        iv = (ImageView) headerView1.findViewById(R.id.iv_image);
        headerView2 = LayoutInflater.from(this).inflate(R.layout.item_ticket_detail_header, null);
        headerView2.setVisibility(View.INVISIBLE);
        headerView1.setVisibility(View.INVISIBLE);
        viewHolder = new ViewHolder(headerView2);
        // Tag 0 lets checkTag select the first tab while the image header is on top.
        headerView1.setTag(0);

        int wWidht = ViewUtil.getScreenWidth(this);
        // The height is 0.53 of the screen width, so 1080 px gives 572. With a dp_35 of 105 px,
        // the subtraction below leaves 467 as the fade distance.
        imgHeight = (int) (wWidht * 0.5299999713897705);
        // A zero width keeps the image size from the layout.
        if (imgHeight > 0) {
            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
        }
        imgHeight = (int) (imgHeight - dp_35);

        xListView.addHeaderView(headerView1);
        xListView.addHeaderView(headerView2);
    }

    @Override
    public void onClick(View v) {
        // Taps that isDoubleClick rejects are dropped.
        if (!isDoubleClick()) {
            switch (v.getId()) {
                case R.id.kefu:
                    showBottomDialog();
                    break;
                case R.id.btn://预订
                    // Booking needs a login and a loaded detail; a logged-in tap before the
                    // response arrives shows the network error toast.
                    if (isLogin()) {
                        if (ticketDetailBean == null) {
                            showToastMsg(R.string.network_error);
                        } else
                            TicketBookActivity.launcherActivity(this, ticketDetailBean);
                    } else loginDialog();
                    break;
            }
        }
    }

    private void getKefuData() {
        // A missing cache leaves kefu null, so the loop and the visibility change are skipped.
        String dataStr = AppCache.getString("KEFU_DATA");
        Gson gson = new Gson();
        kefu = gson.fromJson(dataStr, new TypeToken<List<Kefu>>() {
        }.getType());
        // Drops entries whose varKey lacks "support_" or whose varValue is empty. i-- revisits the
        // same index, because a removal shifts the next item into it.
        for (int i = 0; kefu != null && i < kefu.size(); i++) {
            Kefu kf = kefu.get(i);
            String varKey = kf.getVarKey();
            if (TextUtils.isEmpty(varKey) || !varKey.contains("support_")
                    || TextUtils.isEmpty(kf.getVarValue())) {
                kefu.remove(i);
                i--;
            }
        }
        // The link is only shown here and never hidden, so a later empty list leaves it visible.
        if (kefu != null && !kefu.isEmpty()) {
            tvKefu.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomDialog() {
        // Built on the first tap and reused afterwards, so the adapter keeps the list kefu held
        // then; later reassignments of kefu do not reach it.
        if (Bdialog == null) {
            Bdialog = new BottomsDialog(this);
            kefuAdapter = new DialogKefuAdapter(getApplicationContext(), kefu);
            Bdialog.setAdapter(kefuAdapter);
            Bdialog.setOnItemClickListener(new BottomsDialog.OnItemClickListener<Kefu>() {
                @Override
                public void onItemClick(Kefu data, int index) {
                    // The entry title picks the action: phone goes through the permission check,
                    // email opens a mail app and QQ starts a conversation. Any other title does
                    // nothing.
                    switch (data.getTitle()) {
                        case "客服电话":
                            TicketDetailsActivityPermissionsDispatcher.MakingCallsPerWithCheck(TicketDetailsActivity.this, data.getVarValue());
                            break;
                        case "客服邮箱":
                            openEmail(data.getVarValue());
                            break;
                        case "客服QQ":
                            int code = AppApplication.getTencent().startWPAConversation(TicketDetailsActivity.this, data.getVarValue(), "");
                            // A non-zero return from startWPAConversation is treated as failure
                            // and reported with a toast.
                            if (code != 0)
                                showToastMsg(R.string.open_qq_error);
                            break;
                    }
                }
            });
        }
        Bdialog.show();
    }

    private void openEmail(String emailId) {
        // ACTION_SENDTO with a mailto: URI targets email apps and fills in the recipient.
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + emailId));
        startActivity(data);
    }

    @Override
    public void onTabReselected(int position) {
        // List positions 0 and 1 hold the two headers. Tab 0 scrolls to the image header and tab n
        // scrolls to position n + 1, so tab 1 goes to position 2; dp_35 pixels are left above the
        // row.
        if (position == 0) xListView.setSelectionFromTop(position, (int) dp_35);
        else xListView.setSelectionFromTop(position + 1, (int) dp_35);
        // Set after the jump so the scroll events it triggers do not re-derive the tab.
        flag = true;
        if (position == 0) setTabViewAlpha(0f);
    }

    public void setTabViewAlpha(float alpha) {
        // Repeated calls with the same alpha are skipped. Alpha 0 also removes the bar from layout
        // with GONE, and any other value makes it visible.
        if (tabView.getAlpha() != alpha) {
            if (alpha == 0) {
                tabView.setAlpha(alpha);
                tabView.setVisibility(View.GONE);
            } else {
                tabView.setAlpha(alpha);
                tabView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkTag(View view) {
        Object object = view.getTag();
        if (object != null) {
            // Rows without a tag leave the current tab unchanged; a tag is read as the tab index.
            int p = (int) view.getTag();
            tabView.setCurrentPosition(p);
        }
    }

    private void requestTicketDetails() {
        // Without the record there is no goods id to send, so the screen closes through the error
        // dialog.
        if (ticketRecordBean == null) {
            errorDiolog("商品信息请求错误");
            return;
        }
        // The network is checked first so that no progress dialog or request starts while offline.
        if (!isNetworkOk(true))
            errorDiolog("您的网络不给力呀");
        else {
            showProgressDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("goodsid", "" + ticketRecordBean.getGoodsId());
            HttpLoader.get("http://203.0.113.10/api/ggapp/goods/getGoodsDetail", map, RBResponse.class,
                    MainUrl.CODE_GET_TICKET_DETAIL, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
                    new HttpLoader.ResponseListener() {
                        @Override
                        public void onGetResponseSuccess(int requestCode, RBResponse response) {
                            hideProgressDialog();
                            try {
                                if (response.getCode() == 200) {
                                    // Headers become visible only on a 200 code, so a failed load
                                    // never shows them empty.
                                    headerView1.setVisibility(View.VISIBLE);
                                    headerView2.setVisibility(View.VISIBLE);
                                    String resp = response.getResponse();

                                    // empty strings become empty arrays so Gson can map them to lists
                                    resp = resp.replace("\"additionalInformation\":\"\"", "\"additionalInformation\":[]");
                                    resp = resp.replace("\"repeatAdditionalInformation\":\"\"", "\"repeatAdditionalInformation\":[]");

                                    // optJSONObject returns null when "data" is absent. The
                                    // toString call then throws into the catch below, which shows
                                    // the error dialog.
                                    JSONObject jsonObject = new JSONObject(resp).optJSONObject("data");
                                    ticketDetailBean = new Gson().fromJson(jsonObject.toString(), TicketDetailBean.class);
                                    // This second pass, now with ticketDetailBean set, fills the
                                    // price fallback, the image, the header texts and the adapter.
                                    initData();
                                } else if ("S30002".equals(response.getError())) {
                                    errorDiolog("商品已下架");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorDiolog("商品信息请求错误");
                            }
                        }

                        @Override
                        public void onGetResponseError(int requestCode, VolleyError error) {
                            hideProgressDialog();
                            errorDiolog("商品信息请求错误");
                        }
                    });
        }
    }

    public void errorDiolog(String msg) {
        // Skipped while the activity is finishing. The dialog cannot be cancelled and its confirm
        // button finishes the screen, so every error path ends the activity.
        if (!isFinishing())
            new AlertDialog(this).builder().setMsg(msg)
                    .setCancelable(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
    }

    private void initData() {
        // Runs twice, from onCreate and after the response, so the customer-service list is parsed
        // each time.
        getKefuData();
        if (ticketRecordBean != null) {
            long price = ticketRecordBean.getGoodsMinPrice2RMB();
            // Once the detail is loaded, a record price of 0 or 9999 is replaced by the lowest SKU
            // price. A record of 0 with SKUs 30 and 20 gives 30, then 20, and a record of 9999
            // with SKUs 120 and 80 gives 80. Before the response, the record value is shown as it
            // is.
            if (price == 0L || price == 9999L) {
                if (ticketDetailBean != null) {
                    List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfos = ticketDetailBean.getGoodsSkuInfo();
                    for (TicketDetailBean.GoodsSkuInfoBean goodsSkuInfo : goodsSkuInfos) {
                        long temp = goodsSkuInfo.getPrice2RMB();
                        // A current price of 0 takes the next SKU price outright, so a zero SKU
                        // price is overwritten by the SKU that follows it.
                        if (price == 0L) {
                            price = temp;
                            continue;
                        }
                        if (price > temp) price = temp;
                    }
                }
            }
            tvMoney.setText("" + price);
        }
        if (ticketDetailBean != null) {
            TicketDetailBean.GoodsInfoBean goodsInfo = ticketDetailBean.getGoodsInfo();
            // A random index in [0, length) picks a placeholder drawable, which stays until Glide
            // delivers the bitmap.
            int r = (int) (Math.random() * Constants.image_defaults.length);
            int defR = Constants.getDefaults(r);
            try {
                iv.setImageResource(defR);
                // The SimpleTarget sets the bitmap on iv itself, so the placeholder remains if the
                // load fails.
                Glide.with(this).load(MainUrl.UrlJavaImgAll(MainUrl.UrlJavaImgAll(goodsInfo.getMainUrl()))).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.tvTitle.setText(goodsInfo.getGoodsName());
            viewHolder.tvSubTitle.setText(goodsInfo.getIntroduction());
            viewHolder.tvCity.setText(goodsInfo.getServiceArea());
            viewHolder.tvDetails.setText(goodsInfo.getDescription());
            // Passes the goods info to the adapter for the rows below the headers.
            adapterDetails.upDateView(goodsInfo);
        }
    }

    public static void launcherActivity(Context context, TicketRecordBean ticketRecordBean) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads, or the record bean arrives as null.
        bundle.putSerializable("KEY_TICKET_RECORD_BEAN", ticketRecordBean);
        IntentUtil.intent(context, TicketDetailsActivity.class, bundle);
    }


    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void MakingCallsPer(String tel) {
        // grant() on a pending request also lands here, so the permission is checked again; if it
        // is still missing, the call goes back through the dispatcher.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            TicketDetailsActivityPermissionsDispatcher.MakingCallsPerWithCheck(this, tel);
            return;
        }
        // ACTION_CALL places the call directly, which is why CALL_PHONE is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result here lets the dispatcher complete or drop the pending call.
        TicketDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * No rationale is shown; the request goes straight to the system prompt.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    void MakingCallsShow(PermissionRequest request) {
        request.proceed();//权限请求
    }

    /**
     * Denial is ignored and the screen stays as it was.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void MakingCallsDenied() {
        //权限拒绝
    }

    /**
     * When prompts are blocked, the tip dialog's confirm button opens this app's permission
     * settings.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void MakingCallsAgain() {
        //禁止授权
        showTipDialog(R.string.Insufficient_permissions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.openAppPermissionSetting(TicketDetailsActivity.this);
            }
        });
    }

    @Override
    protected void showTipDialog(int ResId, View.OnClickListener onClickListener) {
        // Cancel has no listener, and confirm runs the given one; nothing is shown once the
        // activity is finishing.
        if (!isFinishing())
            new AlertDialog(this).builder().setTitle(R.string.friendly_tip)
                    .setMsg(ResId).setCancelable(false)
                    .setNegativeButton(R.string.btn_cancle, null)
                    .setPositiveButton(R.string.btn_ok, onClickListener).show();
    }

    /**
     * Holds the title, subtitle, city and detail TextViews of the second header, bound from that
     * header view.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_title)
        TextView tvTitle;
        @InjectView(R.id.tv_sub_title)
        TextView tvSubTitle;
        @InjectView(R.id.tv_city)
        TextView tvCity;
        @InjectView(R.id.tv_details)
        TextView tvDetails;
        @InjectView(R.id.tv_details1)
        TextView tvDetails1;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
