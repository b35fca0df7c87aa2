/*
 * Lets the user review a ticket order, enter traveller details, pay for it, and confirm the
 * payment with the server. A TicketDetailBean arrives in the launch extras: onCreate reads it,
 * initView binds the widgets, and initData fills in the summary. The "more info" link first seeds
 * empty MoreMsg entries through creatMoreMsg and then opens TicketMoreMsgActivity;
 * onActivityResult replaces the bean with the one that screen returns. Confirming runs
 * commitTicket, which posts the order JSON, stores the returned seq in seqId and runs PayTask on a
 * worker thread. mHandler then receives the payment map and calls loadServiceData, which queries
 * the order and finishes with result 10080, falling back to checkedPay.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.cb.bean.ResponseEntity;
import com.cb.bean.SingleOrderEntity;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketDetailBean;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.MoneyView;
import com.lorlalio.EYShangHai.widget.QQDialogPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明  填写订单页
 */
public class TicketPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared order model: initData and creatMoreMsg change it in place, onActivityResult swaps it
     * for the bean returned from TicketMoreMsgActivity, and commitTicket reads person counts and
     * MoreMsg lists from it.
     */
    private TicketDetailBean ticketDetailBean;

    private EditText et_name;
    private EditText et_eng_surname;
    private EditText et_eng;
    private EditText et_passport_num;
    /**
     * Declared as TextView because initView removes its key listener, so it is set only from the
     * setSelectDiolog picker; et_country below works the same way.
     */
    private TextView et_sex;
    private EditText et_phone_num;
    private EditText et_mail;
    private TextView et_country;
    private EditText et_note;
    /**
     * At most one picker dialog is kept here, so the next setSelectDiolog call can dismiss the
     * previous one.
     */
    private QQDialogPlus qqDialogPlus;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_person;
    private TextView tv_money;
    private CheckBox cb_apay_type;
    private MoneyView mv_money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_pay);
        initToolbar();
        setToolBarTitle("支付确认");
        // When the launch intent has no extras the bean stays null, and initData reads it right
        // after this without a null check, so callers should use launcherActivity.
        if (getIntent().getExtras() != null) {
            ticketDetailBean = (TicketDetailBean) getIntent().getExtras().getSerializable("KEY_TICKET_DETAIL_BEAN");
        }
        // The toolbar's delete icon is reused as a payment-help button; onClick sends it to
        // TicketPayProblemActivity.
        toolbar_delete.setVisibility(View.VISIBLE);
        toolbar_delete.setImageResource(R.drawable.icon_pay_problem);
        toolbar_delete.setOnClickListener(this);
        initView();
        initData();

    }

    /**
     * The message code shared by the payment thread in commitTicket and mHandler, so the handler
     * acts only on payment results.
     */
    public int SDK_PAY_FLAG = 1999;


    /**
     * 处理支付宝返回回来的结果  并且向服务端查询订单结果
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // The map comes from PayTask.payV2; it is kept in payResult so checkedPay can read
                // it later if the server query fails.
                payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                loadServiceData();
            }
        }
    };

    /**
     * Set only by mHandler and read only by checkedPay, which loadServiceData reaches only after
     * mHandler has stored it.
     */
    private PayResult payResult;
    /**
     * The order seq taken from the create response; it is written before the payment thread
     * starts, so loadServiceData sees the order just created. It stays 0 until then.
     */
    private int seqId;

    /**
     * Builds the order summary from the SKUs and sets the bean's ok flag, which decides whether
     * extra traveller info is needed.
     */
    private void initData() {
        TicketDetailBean.GoodsInfoBean goodsInfo = ticketDetailBean.getGoodsInfo();
        List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfos = ticketDetailBean.getGoodsSkuInfo();
        tv_title.setText(goodsInfo.getGoodsName());
        StringBuffer sb = new StringBuffer();
        int money = 0;
        boolean flag = false;
        // Worked case: SKUs Adult (2 persons, price 300) and Child (1 person, price 150) give "2 x
        // Adult/1 x Child/" and money 2*300 + 1*150 = 750. SKUs with 0 persons add nothing to the
        // text or the total.
        for (TicketDetailBean.GoodsSkuInfoBean goodsSkuInfo : goodsSkuInfos) {
            String name = goodsSkuInfo.getSkuName();
            int personNum = goodsSkuInfo.getPersonNum();
            if (personNum > 0) {
                sb.append(personNum + " x " + name + "/");
                // Money is an int sum of persons times each SKU's getPrice2RMB value, and it is
                // shown unformatted in both mv_money and tv_money.
                money += personNum * goodsSkuInfo.getPrice2RMB();
            }
            // Any SKU with an additional or repeated-additional title counts, even one with 0
            // persons, so the more-info flow is then required.
            if (!goodsSkuInfo.getRepeatAdditionalTitle().isEmpty() || !goodsSkuInfo.getAdditionalTitle().isEmpty()) {
                flag=true;
            }
        }
        // ok true means no extra info is needed, and the "more info" link is hidden. ok false
        // makes creatMoreMsg seed the MoreMsg lists on the next tap of that link.
        ticketDetailBean.setOk(true);
        if(flag){
            ticketDetailBean.setOk(false);
        }else findViewById(R.id.tv_more_msg).setVisibility(View.GONE);
        // Drops the trailing "/" left by the loop above; this assumes at least one SKU has a
        // positive person count.
        tv_person.setText(sb.substring(0, sb.length() - 1));
        mv_money.setMoneyText(money + "");
        tv_money.setText(money + "");
        // The date is shown as stored here; commitTicket strips its 年/月/日 characters with getDate
        // before sending it.
        tv_date.setText(ticketDetailBean.getDate() + " " + ticketDetailBean.getTime());
    }

    private void initView() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_more_msg).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_name = (EditText) findViewById(R.id.et_name);
        et_eng_surname = (EditText) findViewById(R.id.et_eng_surname);
        et_eng = (EditText) findViewById(R.id.et_eng);
        et_passport_num = (EditText) findViewById(R.id.et_passport_num);
        et_sex = (TextView) findViewById(R.id.et_sex);
        // A null key listener blocks keyboard input, so the sex field can only be filled from the
        // picker that its click opens.
        et_sex.setKeyListener(null);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_country = (TextView) findViewById(R.id.et_country);
        et_country.setKeyListener(null);
        et_note = (EditText) findViewById(R.id.et_note);
        et_sex.setOnClickListener(this);
        et_country.setOnClickListener(this);
        cb_apay_type = (CheckBox) findViewById(R.id.cb_apay_type);
        mv_money = (MoneyView) findViewById(R.id.mv_money);


    }

    @Override
    public void onClick(View v) {
        // Every button on this screen is routed through this one listener, by view id.
        switch (v.getId()) {
            case R.id.toolbar_delete:
                startActivity(new Intent(this, TicketPayProblemActivity.class));
                break;
            case R.id.btn_confirm:
                commitTicket();
                break;
            case R.id.tv_more_msg:
                // Seeds the MoreMsg lists before the bean is passed on, so the next screen has one
                // slot per field, or one per person for repeated fields.
                creatMoreMsg();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_TICKET_DETAIL_BEAN", ticketDetailBean);
                // Request code 0. Only result code 10002 with extras is handled in
                // onActivityResult.
                IntentUtil.intentForResult(this, TicketMoreMsgActivity.class, 0, bundle);
                break;
            case R.id.et_sex:
                // The keyboard is hidden first so the picker dialog is not covered by it.
                hideSoftKeyboard();
                setSelectDiolog(et_sex, "性别", Arrays.asList(getResources().getStringArray(R.array.sex)));
                break;
            case R.id.et_country:
                hideSoftKeyboard();
                setSelectDiolog(et_country, "地区", Arrays.asList(getResources().getStringArray(R.array.ticke_pay_area)));
                break;
        }
    }

    /**
     * Resets ok and nulls every MoreMsg list on every SKU. It does nothing when ok is already
     * false.
     */
    private void clearMoreMsg() {
        if (ticketDetailBean.isOk()) {
            ticketDetailBean.setOk(false);
            //跟多信息清除逻辑
            List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfo = ticketDetailBean.getGoodsSkuInfo();
            for (TicketDetailBean.GoodsSkuInfoBean skuInfoBean : goodsSkuInfo) {
                List<TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean> additionalInformation = skuInfoBean.getAdditionalInformation();
                for (TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean additionalInformationBean : additionalInformation) {
                    additionalInformationBean.setMoreMsgList(null);
                }
                List<TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean> repeatAdditionalInformation = skuInfoBean.getRepeatAdditionalInformation();
                for (TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean repeatAdditionalInformationBean : repeatAdditionalInformation) {
                    repeatAdditionalInformationBean.setMoreMsgList(null);
                }
            }
        }
    }

    /**
     * Runs only while ok is false. For each SKU with persons it gives each additional field a
     * single empty MoreMsg and each repeated field one empty MoreMsg per person. Example:
     * personNum 3 with two repeated fields gives each of them 3 entries. SKUs with 0 persons keep
     * their existing lists.
     */
    private void creatMoreMsg() {
        if (!ticketDetailBean.isOk()) {
            List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfo = ticketDetailBean.getGoodsSkuInfo();
            for (TicketDetailBean.GoodsSkuInfoBean skuInfoBean : goodsSkuInfo) {
                int p = skuInfoBean.getPersonNum();
                if (p == 0) {//去掉0人的订单
                    continue;
                }
                List<TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean> additionalInformation = skuInfoBean.getAdditionalInformation();
                for (TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean additionalInformationBean : additionalInformation) {
                    List<TicketDetailBean.MoreMsg> moreMsgs = new ArrayList<>();
                    moreMsgs.add(new TicketDetailBean.MoreMsg());
                    additionalInformationBean.setMoreMsgList(moreMsgs);
                }
                List<TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean> repeatAdditionalInformation = skuInfoBean.getRepeatAdditionalInformation();
                for (TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean repeatAdditionalInformationBean : repeatAdditionalInformation) {
                    List<TicketDetailBean.MoreMsg> moreMsgs = new ArrayList<>();
                    for (int i = 0; i < p; i++) {
                        moreMsgs.add(new TicketDetailBean.MoreMsg());
                    }
                    repeatAdditionalInformationBean.setMoreMsgList(moreMsgs);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Other result codes, or a missing intent, keep the current
        // bean with the lists creatMoreMsg seeded.
        if (resultCode == 10002 && data != null && data.getExtras() != null) {
            ticketDetailBean = (TicketDetailBean) data.getExtras().get("KEY_TICKET_DETAIL_BEAN");
        }
    }

    /**
     * Shows a single-choice list titled title and writes the tapped string into editText, for
     * example the sex or region field.
     */
    private void setSelectDiolog(final TextView editText, String title, final List<String> strs) {
        if (qqDialogPlus != null) {
            qqDialogPlus.dismiss();//关掉前一个弹窗  保证只有一个
        }
        qqDialogPlus = new QQDialogPlus(this, strs, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked position, so it indexes strs in the same order the dialog
                // shows them.
                editText.setText(strs.get(arg2));
                qqDialogPlus.dismiss();
            }
        });
        qqDialogPlus.setTvTitle(title);
        qqDialogPlus.show();
    }

    /**
     * The context must be a BaseActivity, because it is cast for IntentUtil.intentForResult.
     * Request code 0 lets the caller see result 10080.
     */
    public static void launcherActivity(Context context, TicketDetailBean ticketDetailBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TICKET_DETAIL_BEAN", ticketDetailBean);
        IntentUtil.intentForResult((BaseActivity) context, TicketPayActivity.class, 0, bundle);
    }


    /**
     * Checks run in this order: name, phone, payment checkbox, network. The first one that fails
     * stops the submit; a toast is shown for the first three, and a failed isNetworkOk(true) check
     * gives no message here.
     */
    public void commitTicket() {
        if (et_name.getText().toString().trim().isEmpty()) {
            showToastMsg("姓名不能为空");
        } else if (et_phone_num.getText().toString().trim().isEmpty()) {
            showToastMsg("电话号码不能为空");
        } else if (!cb_apay_type.isChecked()) {
            showToastMsg("请选择支付方式");
        } else if (!isNetworkOk(true)) {
        } else {
            final TicketDetailBean.GoodsInfoBean goodsInfo = ticketDetailBean.getGoodsInfo();
            List<TicketDetailBean.GoodsSkuInfoBean> goodsSkuInfo = ticketDetailBean.getGoodsSkuInfo();
            // A non-positive exchange rate for the goods' currency aborts with a dialog whose
            // button finishes the activity with result 10080; otherwise the same rate is sent as
            // "rate".
            if (ObjectUtils.getExChange(goodsInfo.getDenominationCurrency(), true) <= 0) {
                errorDiolog("服务器异常");
            } else {
                JSONObject jsonObject = new JSONObject();
                JSONArray orderDetails = new JSONArray();
                try {
                    // orderDetails is attached before it is filled. JSONObject keeps the
                    // reference, so the per-SKU entries added below still appear in the final
                    // string.
                    jsonObject.putOpt("epaytripUserLoginId", getUserId_2())
                            .putOpt("reserveDate", getDate(ticketDetailBean.getDate()))
                            .putOpt("reserveTime", ticketDetailBean.getTime())
                            .putOpt("chineseName", et_name.getText().toString().trim())
                            .putOpt("passportSurname", et_eng_surname.getText().toString().trim())
                            .putOpt("passportName", et_eng.getText().toString().trim())
                            .putOpt("passportNumber", et_passport_num.getText().toString().trim())
                            .putOpt("sex", et_sex.getText().toString().trim())
                            .putOpt("passportCountry", et_country.getText().toString().trim())
                            .putOpt("note", et_note.getText().toString().trim())
                            .putOpt("phoneNumber", et_phone_num.getText().toString().trim())
                            .putOpt("email", et_mail.getText().toString().trim())
                            .putOpt("rate", ObjectUtils.getExChange(goodsInfo.getDenominationCurrency(), true))
                            .putOpt("orderDetails", orderDetails);

                    // Only SKUs with persons become order details, each holding goodsSeq, skuSeq
                    // and quantity plus both info fields as strings.
                    for (TicketDetailBean.GoodsSkuInfoBean skuInfoBean : goodsSkuInfo) {
                        int personNum = skuInfoBean.getPersonNum();
                        if (personNum > 0) {
                            JSONObject orderDetail = new JSONObject();
                            JSONObject additionalObject = new JSONObject();
                            JSONObject repeatAdditionalArray = new JSONObject();
                            // Added before being filled; later putOpt calls on orderDetail still
                            // show in the posted JSON.
                            orderDetails.put(orderDetail);
                            orderDetail.putOpt("goodsSeq", goodsInfo.getSeq())
                                    .putOpt("skuSeq", skuInfoBean.getSeq())
                                    .putOpt("quantity", personNum);
                            //附加信息

                            List<TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean> additionalInformation = skuInfoBean.getAdditionalInformation();
                            List<TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean> repeatAdditionalInformation = skuInfoBean.getRepeatAdditionalInformation();
                            JSONObject jsonObject1 = new JSONObject();
                            // Example: title "Pickup" with a field "Hotel" gives the string
                            // {"Pickup":{"Hotel":"..."}}, taking only the first MoreMsg of each
                            // field. A field with no entries is left out, and an empty title sends
                            // "".
                            if (!skuInfoBean.getAdditionalTitle().isEmpty()) {
                                additionalObject.putOpt(skuInfoBean.getAdditionalTitle(), jsonObject1);
                                for (TicketDetailBean.GoodsSkuInfoBean.AdditionalInformationBean informationBean : additionalInformation) {
                                    List<TicketDetailBean.MoreMsg> moreMsgs = informationBean.getMoreMsgList();
                                    if (moreMsgs != null && !moreMsgs.isEmpty()) {
                                        jsonObject1.putOpt(informationBean.getSub_title(), moreMsgs.get(0).getMoreMsg());
                                    }
                                }
                                // Sent as a JSON string, not a nested object, because toString is
                                // called here.
                                orderDetail.putOpt("additionalInformation", additionalObject.toString());
                            } else {
                                orderDetail.putOpt("additionalInformation", "");
                            }
                            JSONArray jsonArray2 = new JSONArray();
                            if (!skuInfoBean.getRepeatAdditionalTitle().isEmpty()) {
                                repeatAdditionalArray.putOpt(skuInfoBean.getRepeatAdditionalTitle(), jsonArray2);
                                // One object per person: with title "Guests", two persons and
                                // fields "Name" and "Age", this gives
                                // {"Guests":[{"Name":..,"Age":..},{"Name":..,"Age":..}]}, where
                                // person i takes entry i of each field's MoreMsg list.
                                for (int i = 0; i < personNum; i++) {
                                    if (!repeatAdditionalInformation.isEmpty()) {
                                        JSONObject repeatAdditionaObject = new JSONObject();
                                        jsonArray2.put(repeatAdditionaObject);
                                        for (int j = 0; j < repeatAdditionalInformation.size(); j++) {
                                            TicketDetailBean.GoodsSkuInfoBean.RepeatAdditionalInformationBean additionalInformationBean = repeatAdditionalInformation.get(j);
                                            List<TicketDetailBean.MoreMsg> moreMsgs = additionalInformationBean.getMoreMsgList();
                                            if (moreMsgs != null&&moreMsgs.size()>=i) {
                                                repeatAdditionaObject.putOpt(additionalInformationBean.getSub_title(), moreMsgs.get(i).getMoreMsg());
                                            }
                                        }
                                    }
                                }
                                orderDetail.putOpt("repeatAdditionalInformation", repeatAdditionalArray.toString());
                            } else {
                                orderDetail.putOpt("repeatAdditionalInformation", "");
                            }

                        }
                    }
                } catch (Exception e) {
                    // A failure while building only prints the stack trace; the order is still
                    // posted with whatever fields were set before it.
                    e.printStackTrace();
                }
                final String json = jsonObject.toString();
                System.out.print(json);
                // hideProgressDialog is called at the start of both response callbacks.
                showProgressDialog();
                HttpLoaderJson.post("http://203.0.113.10/api/ggapp/order/me/create",
                        json, RBResponse.class, 15022, new HttpLoader.ResponseListener() {
                            @Override
                            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                hideProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getResponse());
                                    // On code 200 the order seq and the payment parameter string
                                    // come from data; only error S40002 gets its own message, and
                                    // every other failure shows a generic server error.
                                    if (jsonObject.optInt("code") == 200) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        seqId = data.optJSONObject("order").optInt("seq");
                                        final String orderInfo = data.optString("appPaymentParams");
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                // payV2 blocks until the payment UI returns, so it
                                                // runs on its own thread. The result goes back to
                                                // the UI thread through mHandler.
                                                PayTask alipay = new PayTask(TicketPayActivity.this);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);

                                            }
                                        };

                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();

                                    } else {
                                        if (jsonObject.optString("error").equals("S40002")) {//订单中商品或种类不存在或已下架
                                            showToastMsg("订单中选择的商品或种类不存在或已下架");
                                        } else {
                                            showToastMsg("服务器异常");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToastMsg("服务器异常");
                                }


                            }

                            @Override
                            public void onGetResponseError(int requestCode, VolleyError error) {
                                hideProgressDialog();
                                showToastMsg("服务器异常");
                            }
                        }, false);


            }
        }


    }


    /**
     * 类说明 支付宝支付结果参数类
     */
    class PayResult {


        private String resultStatus;
        private String result;
        private String memo;
        /**
         * Copies only the resultStatus, result and memo keys; a null map or missing keys leave the
         * fields null.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * 检查订单状态
     */
    private void checkedPay() {
        // The fallback when the server query in loadServiceData fails: it trusts only the SDK
        // status, where "9000" means success. Either way it shows a toast and finishes with result
        // 10080.
        payResult.getResult();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            showToastMsg("支付成功");
            setResult(10080, null);
            finish();
        } else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            showToastMsg("支付失败");
            setResult(10080, null);
            finish();
        }
    }

    /**
     * Asks the server for the order by seqId, reading from the network only. An order status of
     * "2" is the only case shown as success. A missing order also counts as failure, and a non-200
     * code or a request error falls back to checkedPay. Every path finishes with result 10080.
     */
    private void loadServiceData() {
        Map<String, String> params = new HashMap<>();
        params.put("seq", String.valueOf(seqId));
        showProgressDialog();
        HttpLoader.get("http://203.0.113.10/api/ggapp/order/me/queryOne", params, SingleOrderEntity.class, 16002,
                false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        hideProgressDialog();
                        if (response.getCode() == 200) {
                            SingleOrderEntity bean = (SingleOrderEntity) ((ResponseEntity) response).getData();
                            if (bean != null && bean.getOrder() != null) {
                                if (bean.getOrder().getOrderStatus().equals("2")) {
                                    showToastMsg("支付成功");
                                    setResult(10080, null);
                                    finish();
                                } else {
                                    showToastMsg("支付失败");
                                    setResult(10080, null);
                                    finish();
                                }
                            } else {
                                showToastMsg("支付失败");
                                setResult(10080, null);
                                finish();
                            }
                        } else {
                            checkedPay();
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        // checkedPay finishes the activity before the progress dialog is hidden
                        // here.
                        checkedPay();
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Strips the 年, 月 and 日 characters, so "yyyy年MM月dd日" becomes "yyyyMMdd". A null date gives "".
     */
    private String getDate(String str) {
        return str != null ? str.replace("年", "").replace("月", "").replace("日", "") : "";
    }

    public void errorDiolog(String msg) {
        // The check skips the dialog when the activity is already finishing. The dialog is not
        // cancelable, so the only way out is its confirm button, which finishes with 10080.
        if (!isFinishing()) {
            new AlertDialog(this).builder().setMsg(msg).setCancelable(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(10080, null);
                            finish();
                        }
                    }).show();
        }
    }

}
