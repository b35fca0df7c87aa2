/*
 * Shows one order's details and lets the user pay, cancel, view certificates or contact customer
 * service. init reads ORDER_INFO_ID, installs an empty OrderInfoAdapter and asks
 * OrderInfoPresenter to fetch. The presenter answers through the IOrderInfoView callbacks:
 * setViewData fills the list, and orderStatus stores the status and sets up the confirm button.
 * payTheResult and cancleOrders fetch again and set RESULT_OK on success. The status field links
 * orderStatus to onClick: "0" leads to goPay and "2" to a confirmed cancleOrders. Customer service
 * entries come from a cached JSON list and appear in a bottom dialog.
 */
package com.cb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cb.adapter.DialogKefuAdapter;
import com.cb.adapter.OrderInfoAdapter;
import com.cb.base.MyBaseActivity;
import com.cb.bean.Kefu;
import com.cb.bean.OrderInfoBean;
import com.cb.bean.Result;
import com.cb.bean.SingleOrderEntity;
import com.cb.presenter.OrderInfoPresenter;
import com.cb.view.BottomsDialog;
import com.cb.view.IOrderInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * This annotation pairs with OrderInfoPermissionsDispatcher, through which MakingCallsPer runs
 * with a CALL_PHONE check.
 */
@RuntimePermissions
public class OrderInfo extends MyBaseActivity implements OrderInfoAdapter.OnDownClickListener, IOrderInfoView<List<OrderInfoBean>>,XListView.IXListViewListener {

    @InjectView(R.id.xListView)
    XListView lv;
    @InjectView(R.id.btn_confirm)
    Button btConfirm;

    private OrderInfoAdapter adapter=null;
    private OrderInfoPresenter oif=null;
    private  String status;
    public static final String ORDER_INFO_ID="Order_info_id";
    private List<Kefu> kefu;
    public static final String KEY_KEFU_DATA="KEFU_DATA";
    /**
     * showBottomDialog creates this dialog on first use and reuses it afterwards, so its adapter
     * is built from the kefu list as it was at that first opening.
     */
    private BottomsDialog Bdialog=null;
    private DialogKefuAdapter kefuAdapter=null;
    /**
     * payTheResult counts a payment as successful only when the result code equals this value;
     * cancleOrders checks for 200 instead.
     */
    public static final int PAY_SUCCESS_CODE=931;
    private int orderId=-1;//订单id

    @Override
    protected void init() {
        btConfirm.setText(R.string.go_payment);
        // The button stays hidden until orderStatus reports "0" or "2".
        btConfirm.setVisibility(View.GONE);
        // Needs extras, because getExtras() is null when no bundle was passed. A missing id yields
        // -1, which goes to the presenter unchanged.
        orderId=getIntent().getExtras().getInt(ORDER_INFO_ID,-1);
        adapter=new OrderInfoAdapter(getApplicationContext(),null);
        adapter.setOnDownClickListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter);
        // destroy later sets oif to null, which is why the callbacks and the refresh task check it
        // before fetching.
        oif=new OrderInfoPresenter(OrderInfo.this,orderId);
        oif.fetch();

    }

    @Override
    protected int getContentViewResId() {
        return R.layout.order_info_layout;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.my_order);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Each time the menu is built, the cached list is reloaded and filtered. The customer
        // service item appears only if at least one valid entry remains.
        getKefuData();

        if(kefu!=null&&!kefu.isEmpty()){
            getMenuInflater().inflate(R.menu.kefu_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;
        if(item.getItemId()==R.id.kefu){
            showBottomDialog();
            flag=true;
        }else{
            flag=super.onOptionsItemSelected(item);
        }
        return flag;

    }

    @Override
    public void destroy() {
        if(adapter!=null){
            adapter.setOnDownClickListener(null);
            adapter=null;
        }

        kefuAdapter=null;
        if(Bdialog!=null){
            Bdialog.setOnItemClickListener(null);
            Bdialog.setAdapter(null);
            Bdialog=null;
        }

        // The presenter is destroyed and cleared here, so any later result callback skips its
        // fetch.
        if(oif!=null){
            oif.destroy();
            oif=null;
        }
        if(lv!=null){
            lv.setXListViewListener(null);
            // 防止Activity销毁,下拉刷新的message导致内存泄漏
            lv.removeCallbacks(run);
            lv.setAdapter(null);
        }

    }

    /**
     * 读取缓存的客服数据，并去掉无效项
     */
    private void getKefuData(){
        String dataStr= AppCache.getString(KEY_KEFU_DATA);
        // 获取数据
        kefu=new Gson().fromJson(dataStr,new TypeToken<List<Kefu>>(){}.getType());
        if(kefu==null){
            return;
        }
        // Filters in place: an entry survives only if its varKey contains "support_" and its
        // varValue is non-empty. After remove(i), the i-- makes the loop revisit the index the
        // next item shifted into. For example, with [bad, good], removing index 0 moves good to
        // index 0, and i-- brings the loop back to 0.
        for (int i = 0; i <kefu.size() ; i++) {
            Kefu kf=kefu.get(i);
            String varKey=kf.getVarKey();
            if(TextUtils.isEmpty(varKey)||!varKey.contains("support_")||TextUtils.isEmpty(kf.getVarValue())){
                kefu.remove(i);
                i--;
            }
        }
    }
    private void showBottomDialog(){

        if(Bdialog==null){
            Bdialog=new BottomsDialog(this);
            kefuAdapter=new DialogKefuAdapter(getApplicationContext(),kefu);
            Bdialog.setAdapter(kefuAdapter);
            Bdialog.setOnItemClickListener(new BottomsDialog.OnItemClickListener<Kefu>() {
                @Override
                public void onItemClick(Kefu data, int position) {

                    // The switch acts on the exact title text, so only these three titles do
                    // anything; any other title is ignored.
                    switch(data.getTitle()){
                        case "客服电话":
                            // Goes through the dispatcher so CALL_PHONE is checked or requested
                            // before MakingCallsPer places the call.
                            OrderInfoPermissionsDispatcher.MakingCallsPerWithCheck(OrderInfo.this,data.getVarValue());
                            break;
                        case "客服邮箱":
                            openEmail(data.getVarValue());
                            break;
                        case "客服QQ":

                            // A non-zero return code from startWPAConversation counts as failure
                            // and shows the open_qq_error toast.
                            int code= AppApplication.getTencent().startWPAConversation(OrderInfo.this,data.getVarValue(),"");
                            if(code!=0){
                                showToastMsg(R.string.open_qq_error);
                            }
                            break;
                    }
                }
            });

        }

        Bdialog.show();

    }

    /**
     * 打开邮箱应用
     */
    private void openEmail(String emailId) {
        Intent data=new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI targets apps that handle email addresses.
        data.setData(Uri.parse("mailto:"+emailId));
        startActivity(data);
    }
    /**
     *启动本Activity
     * @param ctx
     * @param requestCode
     */
    public static void lancherActivity(Fragment ctx, int requestCode, Bundle bundle){

        // Started for a result from a fragment, which gets RESULT_OK after a successful payment or
        // cancellation.
        IntentUtil.intentForResult(ctx,OrderInfo.class,requestCode,bundle);
    }

    @Override
    public void showDialog() {
        showProgressDialog();
    }


    @Override
    public void setViewData(List<OrderInfoBean> data) {
        adapter.updateAdapter(data);
        hideProgressDialog();

    }

    @Override
    public void orderStatus(String status) {
        this.status=status;
        // matches needs the whole string to equal "2" or "0". For example, "0" shows go_payment,
        // "2" shows cancle_orders, and "1" or "20" hide the button.
        if(status.matches("2|0")){
            btConfirm.setText(status.equals("0")?R.string.go_payment:R.string.cancle_orders);
            btConfirm.setVisibility(View.VISIBLE);
        }else{
            btConfirm.setVisibility(View.GONE);
        }

    }

    @Override
    public void payTheResult(Result result) {
        hideProgressDialog();
        // On success the button is hidden and a fresh fetch updates the status. The message toast
        // below shows on success and failure alike.
        if(result.getResultCode()==PAY_SUCCESS_CODE){
            // 支付成功
            btConfirm.setVisibility(View.GONE);
            if(oif!=null){
                oif.fetch();
            }
            // 设置返回给前一个Activity的结果
            setResult(RESULT_OK);

        }

        showToastMsg(result.getMessage());

    }

    @Override
    public void cancleOrders(Result result) {
        hideProgressDialog();
        if(result.getResultCode()==200){
            btConfirm.setVisibility(View.GONE);
            if(oif!=null){
                oif.fetch();
            }
            // 设置返回给前一个Activity的结果
            setResult(RESULT_OK);
        }


        showToastMsg(result.getMessage());
    }


    @Override
    public void onError(String Message) {
        hideProgressDialog();
        showToastMsg(Message);

    }

    @Override
    public void onClickViewCertificate(List<SingleOrderEntity.Certificates> certificates) {

        Bundle bundle=new Bundle();
        // putParcelableArrayList accepts only an ArrayList, so the list must be one at run time
        // for this cast to succeed.
        bundle.putParcelableArrayList(DocumentsList.CERTIFICATES_DATA,(ArrayList)certificates);
        DocumentsList.lancherActivity(this,bundle);
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        // Does nothing after destroy or when isNetworkOk(true) reports no network. status holds
        // the value orderStatus last stored.
        if (oif!=null&&isNetworkOk(true)) {
            if(status.equals("0")){
                oif.setPayContext(this);
                oif.goPay();
            }else if(status.equals("2")){

                // Cancelling needs a confirmation: the presenter call runs only from the tip
                // dialog's button and passes getUserId_2().
                showTipDialog(R.string.refund_tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oif.cancleOrders(getUserId_2());
                    }
                });
            }
        }

    }

   /**
    * The delayed refresh task fetches the order again, then ends the list's refresh state and sets
    * a refresh-time label.
    */
   private Runnable run=new Runnable() {
        @Override
        public void run() {
            if (oif!=null){
                oif.fetch();
            }
            if(lv!=null){

                lv.stopRefresh();
                lv.setRefreshTime("刚刚更新");
            }

        }
    };

    @Override
    public void onRefresh() {

        // Waits one second before running the refresh task.
        lv.postDelayed(run,1000);

    }

    @Override
    public void onLoadMore() {
    }


    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void MakingCallsPer(String tel)
    {
        // If the permission is still missing, the call goes back through the dispatcher to request
        // it. Otherwise ACTION_CALL dials the number directly.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){

            OrderInfoPermissionsDispatcher.MakingCallsPerWithCheck(OrderInfo.this,tel);
        }else{

            Intent dataIntent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
            startActivity(dataIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on so the dispatcher can call MakingCallsPer, MakingCallsDenied
        // or MakingCallsAgain.
        OrderInfoPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    void MakingCallsShow(final PermissionRequest request)
    {
     // Proceeds at once, so no rationale is shown before the system prompt.
     request.proceed();



    }
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void MakingCallsDenied() {

    }
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void MakingCallsAgain() {
        // After "never ask again" the system prompt no longer appears, so this tip dialog offers
        // the app's permission settings instead.
        showTipDialog(R.string.Insufficient_permissions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentUtil.openAppPermissionSetting(OrderInfo.this);
            }
        });


    }
}
