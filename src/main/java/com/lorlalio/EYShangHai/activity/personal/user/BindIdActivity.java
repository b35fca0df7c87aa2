/*
 * Lets the user bind an email address or a phone number to an account, first by requesting a
 * verification code and then by submitting the address. The "TAG" extra sets the mode, which
 * drives the title, the input type and the validation. A KEY_OPEN_CODE open type also shows a
 * channel-code field and takes the user id from the intent. A successful code request keeps the
 * returned code in the static field code and stores the address and send time in AppApplication.
 * checkValidateTime later reads those values to resume the 60-second countdown, and onFunction
 * checks the input against them before posting setUserInfo.
 */
package com.lorlalio.EYShangHai.activity.personal.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.common.InputValidator;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.ValidateUtil;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.TimerCount;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.lorlalio.EYShangHai.widget.ToastView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindIdActivity extends BaseActivity implements TitleView.TitleViewListener , TitleView.FunctionListener,View.OnClickListener{

    /**
     * Both launchers also reuse this as the startActivityForResult request code, so callers see
     * BIND_MAILBOX in onActivityResult whichever mode was opened.
     */
    public static final int BIND_MAILBOX=100;

    public static final int BIND_PHONE=200;

    /**
     * 打开类型：显示渠道码输入
     */
    public static final int KEY_OPEN_CODE=227;

    /**
     * 打开的触发类型
     */
    public static final String KEY_OPEN_TYPE="key_open_type";

    private TitleView titleView;

    private ToastView toastView;

    private TextView typeView;

    private EditText idView;

    private EditText codeView;

    private TextView getCodeView;

    private LinearLayout actKeyView;
    private EditText actKey;

    /**
     * Holds the code from the latest successful send, for email or phone alike. Because it is
     * static, every instance in the process shares it, and onFunction compares the typed code
     * against it.
     */
    private static String code;

    private String user_id;

    /**
     * Read from the "TAG" extra. BIND_MAILBOX means email; initData and onFunction treat any other
     * value as phone.
     */
    private int activityType;

    /**
     * Assigned only on the phone branch of onFunction and returned as the "login_tel" result extra
     * for a KEY_OPEN_CODE open, so it stays null in email mode.
     */
    private String phone;

    //判断触发类型
    private int openType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindid_activity);
        initToolbar();
        initView();
        // initData must run after initView, because it writes into the views that initView looks
        // up.
        initData();
    }

    private void initView() {
        titleView=(TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(this);
        titleView.setOnFunctionListener(this);

        toastView=(ToastView) findViewById(R.id.toastview);

        typeView=(TextView) findViewById(R.id.name);

        idView=(EditText) findViewById(R.id.value);

        codeView=(EditText) findViewById(R.id.code_value);

        getCodeView=(TextView) findViewById(R.id.get_code);

        getCodeView.setOnClickListener(this);

        actKeyView = (LinearLayout) findViewById(R.id.actKeyView);
        actKey =  (EditText) findViewById(R.id.actKey);

    }

    private void initData(){
        titleView.setFunctionText("确定");
        // When the extra is missing, the screen defaults to email mode.
        activityType=getIntent().getIntExtra("TAG", BIND_MAILBOX);
        openType = getIntent().getIntExtra(KEY_OPEN_TYPE,0);
        // Only the channel-code open shows actKeyView and takes user_id from the intent; every
        // other open uses getUserId_2.
        if(openType == KEY_OPEN_CODE ){
            actKeyView.setVisibility(View.VISIBLE);
            user_id=getIntent().getStringExtra("user_id");
        }else{
            user_id=getUserId_2();
        }

        if(activityType==BIND_MAILBOX){
            titleView.setTitle("绑定邮箱");
            typeView.setText("邮箱号:");
            idView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            customHint(idView,"请输入邮箱");
        }else{
            titleView.setTitle("绑定手机");
            typeView.setText("手机号:");
            idView.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits input to 11 characters, the number of digits the phone pattern in
            // getValidateNum needs when there is no leading 0.
            idView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            customHint(idView,"请输入手机号");

            // Prefills the last login phone number. checkValidateTime runs afterwards, so a
            // countdown still in progress replaces this with the number the code was sent to.
            if(!isEmptyString(getLoginTel())){
                idView.setText(getLoginTel());
                idView.setSelection(getLoginTel().length());
            }
        }
        checkValidateTime();
    }

    /**
     * The context must be a BaseActivity, because it is cast to one to call
     * startActivityForResult.
     */
    public static void launchActivity(Context context,int type){
        Intent mIntent=new Intent(context,BindIdActivity.class);
        mIntent.putExtra("TAG", type);
        ((BaseActivity)context).startActivityForResult(mIntent,BIND_MAILBOX);
    }

    /**
     * @param context
     * @param userId
     * @param type index 1；触发类型
     */
    public static void launchActivity(Context context, String userId, int... type){
        // type[0] is the mode, and a second value, if given, becomes KEY_OPEN_TYPE. With a single
        // value the opened screen falls back to getUserId_2 even though the user_id extra is set.
        if(type!=null){
            Intent mIntent=new Intent(context,BindIdActivity.class);
            mIntent.putExtra("TAG", type[0]);
            mIntent.putExtra("user_id", userId);
            if(type.length == 2){
                mIntent.putExtra(KEY_OPEN_TYPE, type[1]);
            }

            ((BaseActivity)context).startActivityForResult(mIntent,BIND_MAILBOX);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onFunction() {
        // Checks run in order: empty address, empty code, then a mismatch with either the stored
        // code or the address the code was sent to. Editing the address after requesting a code
        // therefore fails the last check.
        if(idView.getText().toString().trim().equals("")){
            showToastMsg(R.string.reg_get_validate_num_null);
        }else if(codeView.getText().toString().trim().equals("")){
            showToastMsg(R.string.forget_pw_vc_null);
        }else if(!codeView.getText().toString().trim().equals(code) || !idView.getText().toString().trim().equals(activityType==BIND_MAILBOX?AppApplication.bindEmail:AppApplication.bindPhone)){
            showToastMsg(R.string.forget_pw_email_find_pw_error);
        }else {
            if(!isNetworkOk(true)){
                return;
            }else {
                // Builds the setUserInfo form, putting the address under "mail" or "tel" depending
                // on the mode.
                Map<String,String> data=new HashMap<String,String>();

                data.put("uid",user_id);
                data.put("userflag",getUserFlag());
                data.put("command","setUserInfo");
                if(activityType==BIND_MAILBOX){
                    data.put("mail",idView.getText().toString().trim());
                }else{
                    phone=idView.getText().toString().trim();
                    data.put("tel",phone);
                }
                // All spaces are stripped, so " AB 12 " becomes "AB12". The channel id is sent
                // only for a KEY_OPEN_CODE open and only when something remains.
                String channelId = actKey.getText().toString().trim().replaceAll(" ","");
                if(openType == KEY_OPEN_CODE && !TextUtils.isEmpty(channelId)){
                    data.put("channelId",channelId);
                }

                Request request=new Request("http://203.0.113.10/cgi/epaytripMain.php", data);
                request.setCallback(new JsonCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // Only code 200 counts as success. On success the new address is cached in
                        // AppCache under login_mail or login_tel before the screen closes.
                        if(result.optInt("code") == 200){
                            if(activityType==BIND_MAILBOX){
                                AppCache.putString("login_mail", idView.getText().toString().trim());

                            }else{
                                AppCache.putString("login_tel",idView.getText().toString().trim());

                            }
                            toastView.setToastText("绑定成功！");
                            toastView.showToast();
                            if(openType == KEY_OPEN_CODE){
                                // A result is set only for a channel-code open; other callers
                                // receive the default canceled result.
                                setResult(Activity.RESULT_OK,new Intent().putExtra("login_tel",phone));

                            }
                            finish();
                        }else{
                            toastView.setToastText("绑定失败！");
                            toastView.showToast();
                        }
                    }

                    @Override
                    public void onFailure(AppException exception) {
                        super.onFailure(exception);
                        toastView.setToastText("绑定失败！");
                        toastView.showToast();
                    }


                });
                RequestManager2.getRequestManager()
                        .addRequest(request);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // get_code is the only view given this listener, so every click here is a request for a
        // code.
        if(idView.getText().toString().trim().equals("")){
            showToastMsg(R.string.reg_get_validate_num_null);
        }else{
            getValidateNum(activityType);
        }
    }

    private void checkValidateTime(){
        // Times are whole seconds, matching what the send callbacks store.
        long lasttime=System.currentTimeMillis()/1000;
        if(activityType==BIND_MAILBOX){
            long last=AppApplication.bindEmailValidateTime;
            long between=lasttime-last;
            // Resumes the countdown when the last send was 1 to 59 seconds ago. For example, a
            // send 20 s ago gives between = 20 and a timer of (60 - 20) * 1000 = 40000 ms. A
            // between of 0, within the same second, does not resume.
            if(between>0&&between<60){
                idView.setText(AppApplication.bindEmail);
                TimerCount time=new TimerCount((60-between)*1000, 1000, getCodeView);
                time.start();
            }
        }else{
            long last=AppApplication.bindPhoneValidateTime;
            long between=lasttime-last;
            if(between>0&&between<60){
                idView.setText(AppApplication.bindPhone);
                TimerCount time=new TimerCount((60-between)*1000, 1000, getCodeView);
                time.start();
            }
        }
    }

    /**
     * Only an exact BIND_MAILBOX or BIND_PHONE sends a request; any other mode falls to default
     * and does nothing.
     */
    private void getValidateNum(int type){
        switch (type) {
            case BIND_MAILBOX:
                if(!InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$",idView.getText().toString().trim())){
                    idView.setError(getResources().getString( R.string.reg_get_validate_email_error));
                    return;
                }
                // 获取邮箱验证码
                getEmailCode(idView.getText().toString().trim());
                break;
            case BIND_PHONE:
                // Accepts an optional 0, then 1, one digit from the bracketed class, and nine more
                // digits.
                if(!InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$",idView.getText().toString().trim())){
                    idView.setError(getResources().getString(R.string.reg_get_validate_num_error));
                    return;
                }
                // 获取手机验证码
                getHponeCode(idView.getText().toString().trim());
                break;

            default:
                break;
        }

    }

    /**
     * 获取邮箱验证码
     */
    private void getEmailCode(final String id){
        String url = "http://203.0.113.10/cgi/epaytripMain.php"+"?command=sendMailByReg&mail=" + id;
        Request request = new Request(url);
        request.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // On code 200 the code is read from datas.identify. If datas is absent or "null",
                // the method returns with no message and no countdown.
                if(result.optInt("code") == 200) {
                    try {
                        JSONObject obj = result.optJSONObject("datas");
                        if(obj == null || obj.toString().equalsIgnoreCase("null"))
                            return;
                        code = ValidateUtil.getJsonString(obj.getString("identify"));
                        showToastMsg(R.string.forget_pw_email_get_vc_success);
                        TimerCount time=new TimerCount(60000, 1000, getCodeView);
                        time.start();
                        // The send time and address are recorded only after success; onFunction
                        // and checkValidateTime read them back.
                        AppApplication.bindEmailValidateTime=System.currentTimeMillis()/1000;
                        AppApplication.bindEmail=id;
                    } catch (JSONException e) {
                        showToastMsg(R.string.forget_pw_email_get_vc_error);
                        e.printStackTrace();
                    }
                }else if(result.optInt("code") == 923 || result.optInt("code") == 901){
                    showToastMsg("您的邮箱已被注册或绑定,不能被绑定");
                }else{
                    showToastMsg(R.string.forget_pw_email_get_vc_error);
                }
            }

            @Override
            public void onFailure(AppException exception) {
                super.onFailure(exception);
                showToastMsg(R.string.forget_pw_email_get_vc_error);

            }


        });
        RequestManager2.getRequestManager().addRequest(request);
    }

    /**
     * 获取手机验证码
     */
    private void getHponeCode(final String id){
        Request request= new Request("http://203.0.113.10/cgi/epaytripMain.php"+"?command=sendTelByReg&tel=" + id);
        request.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result.optInt("code") == 200) {
                    try {
                        JSONObject obj = result.optJSONObject("datas");
                        if(obj == null || obj.toString().equalsIgnoreCase("null"))
                            return;
                        // Follows the same path as the email callback: code 200 with a usable
                        // datas stores identify and starts a fresh 60 s countdown.
                        code = ValidateUtil.getJsonString(obj.getString("identify"));
                        showToastMsg(R.string.forget_pw_phone_get_vc_success);
                        TimerCount time=new TimerCount(60000, 1000, getCodeView);
                        time.start();
                        // Stores the phone-side time and number that checkValidateTime and
                        // onFunction read.
                        AppApplication.bindPhoneValidateTime=System.currentTimeMillis()/1000;
                        AppApplication.bindPhone=id;
                    } catch (JSONException e) {
                        showToastMsg(R.string.forget_pw_phone_get_vc_error);
                        e.printStackTrace();
                    }
                }else if(result.optInt("code") == 923 || result.optInt("code") == 901){
                    showToastMsg("您的手机号已被注册或绑定,不能被绑定");
                }else{
                    showToastMsg(R.string.forget_pw_phone_get_vc_error);
                }
            }

            @Override
            public void onFailure(AppException exception) {
                showToastMsg(R.string.forget_pw_phone_get_vc_error);

            }

        });
        RequestManager2.getRequestManager().addRequest(request);
    }
}
