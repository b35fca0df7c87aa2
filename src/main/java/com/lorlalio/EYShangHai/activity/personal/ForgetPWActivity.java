/*
 * Resets a forgotten password in two server round trips, by phone number or by email depending on
 * the "isPhone" launch extra. getValidateNum checks that the typed account matches the chosen mode
 * and requests a code. Its success callback stores the returned code and uid, then starts a
 * 60-second lockout on the request button. It also records the time and account in AppApplication,
 * so checkValidateTime can resume that lockout if the screen is reopened. onClick compares the
 * typed code with the stored one on the device and checks the new password twice before submit
 * posts the uid with the hex MD5 of the password.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.common.InputValidator;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.ValidateUtil;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.TimerCount;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:忘记密码页面
 */
public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEditText;
    private EditText validateCodeEditText;
    private EditText passwordEditText;
    private EditText confirmPassword;
    private TextView btnValidate;
    private TextView submitBtn;
    private InputMethodManager imm;
    /**
     * Verification code from the last successful request. Because it is static, it outlives this
     * activity instance within the same process. onClick refuses to submit while it is empty.
     */
    private static String code = null;//验证码
    /**
     * User id taken from the same response as code; submit sends it with the new password, so a
     * successful code request must come first.
     */
    private String uid;
    /**
     * Phone mode when true, email mode when false; it decides the account hint, the input type,
     * the accepted format and which request is sent.
     */
    boolean isPhone = true;// 默认是手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pw_activity);
        initToolbar();
        setToolBarTitle("重置密码");
        // Reset before reading extras. When extras exist but lack the key, getBoolean returns
        // false and email mode is used.
        isPhone = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPhone = bundle.getBoolean("isPhone");
        }
        imm = AppApplication.getInstance().getInputMethodManager();
        accountEditText = (EditText) findViewById(R.id.account);
        validateCodeEditText = (EditText) findViewById(R.id.validateCode);
        customHint(validateCodeEditText, "输入验证码");
        passwordEditText = (EditText) findViewById(R.id.password);
        customHint(passwordEditText, "输入新密码");

        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        customHint(confirmPassword, "再次输入新密码");

        if (isPhone) {
            customHint(accountEditText, "输入手机号");
            accountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            customHint(accountEditText, "输入邮箱");
            accountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        btnValidate = (TextView) findViewById(R.id.btnValidate);
        btnValidate.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.btnForget);
        submitBtn.setOnClickListener(this);
        // Must run after accountEditText and btnValidate are found, because it writes to both.
        checkValidateTime();
    }

    /**
     * 检查如果，60s之间内再次打开，换算之前点击获取验证码的时间差，设置button显示时间
     */
    private void checkValidateTime() {
        // Both sides are in seconds. Example: a code requested at t=1000 and the screen reopened
        // at t=1025 gives diff 25, so the button timer gets (60-25)*1000 = 35000 ms. A diff of 0
        // or less, or 60 or more, starts no timer.
        long currentTime = System.currentTimeMillis() / 1000;
        long diffCurrentTime = currentTime - AppApplication.forgetPWValidateTime;
        if (diffCurrentTime > 0 && diffCurrentTime < 60) {
            // Refills the account that the pending code was sent to.
            accountEditText.setText(AppApplication.forgetPWPhone);
            TimerCount time = new TimerCount((60 - diffCurrentTime) * 1000,
                    1000, btnValidate);
            time.start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnValidate:// 获取验证码
                getValidateNum();
                break;

            case R.id.btnForget:// 提交验证码
                // The checks run in a fixed order: account present, code fetched, code typed, code
                // matches, password rules. Only the first failure is shown.
                if (getUsername().isEmpty()) {
                    if (isPhone) {
                        showToastMsg("请输入手机号");
                    } else {
                        showToastMsg("请输入邮箱");
                    }
                } else {
                    String validateCode = getCode();

                    // Tests the stored code, not the typed one; empty means no successful request
                    // in this process yet.
                    if (StringUtils.isEmpty(code)) {
                        showToastMsg("请先获取验证码");

                    } else if (StringUtils.isEmpty(validateCode)) {
                        showToastMsg(R.string.forget_pw_vc_null);

                    } else if (!validateCode.equals(code)) {
                        showToastMsg("验证码不正确");

                    } else {
                        final String password = passwordEditText.getText().toString().trim();
                        if (StringUtils.isEmpty(getUsername())) {
                            showToastMsg(R.string.login_username_null);
                        } else if (StringUtils.isEmpty(password)) {
                            showToastMsg("请输入密码");
                        } else if (password.length() < 6) {
                            showToastMsg("密码长度为6-18位");
                        } else {
                            String confirmPwd = confirmPassword.getText().toString().trim();
                            // The confirmation is trimmed the same way as the password, so
                            // surrounding spaces do not cause a mismatch.
                            if (confirmPwd.equals("")) {
                                showToastMsg("请输入确认密码");
                            } else if (!confirmPwd.equals(password)) {
                                showToastMsg("两次密码不一致");
                            } else {
                                submit(password);
                            }
                        }
                    }

                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, hides the keyboard when ValidateUtil decides the touch falls outside
        // the focused input, then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ValidateUtil.isShouldHideInput(v, ev) && imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only when no view in the window consumed the event.
        return onTouchEvent(ev);
    }

    /**
     * Returned untrimmed, so the format checks and the request URL see exactly what was typed.
     */
    public String getUsername() {
        return accountEditText.getText().toString();
    }


    public String getCode() {
        return validateCodeEditText.getText().toString();
    }

    /**
     * 获取验证码
     */
    private void getValidateNum() {
        // Stays true only if no branch below rejects the account; each rejection shows its error
        // on the field instead of a toast.
        boolean right = true;
        if (StringUtils.isEmpty(getUsername())) {
            accountEditText.setError(getResources().getString(
                    R.string.login_username_null));
            right = false;
        } else if (!InputValidator.validate(
                "^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", getUsername())// 手机号验证
                &&
                !InputValidator
                        .validate(
                                "^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$",
                                getUsername()) // 邮箱验证
                ) {
            accountEditText.setError(getResources().getString(
                    R.string.reg_get_validate_num_error));
            right = false;
        } else if (InputValidator.validate(
                "^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", getUsername())) {
            if (!isPhone) {
                accountEditText.setError(getResources().getString(
                        R.string.reg_get_validate_num_error));
                right = false;
            }
        } else if (InputValidator
                .validate(
                        "^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$",
                        getUsername())) {
            if (isPhone) {
                accountEditText.setError(getResources().getString(
                        R.string.reg_get_validate_num_error));
                right = false;
            }
        }

        // Exactly one request is sent, chosen by mode rather than by which pattern matched.
        if (right) {
            if (isPhone) {
                getVCByPhone(getUsername());
            } else {
                getVCByEmail(getUsername());
            }
        }
    }


    /**
     * 根据手机号获取验证码
     *
     * @param phoneNum
     */
    private void getVCByPhone(final String phoneNum) {
        // Nothing is sent when isNetworkOk(true) returns false.
        if (isNetworkOk(true)) {
            String url = "http://203.0.113.1/cgi/epaytripMain.php?command=sendTelByForget&tel=" + phoneNum;
            Log.d("==getVCByPhone url==", url);
            Request request = new Request(url);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // 响应中含验证码，只记录状态码
                    Log.d("==getVCByEmail json==", "code=" + json.optInt("code"));
                    // optInt yields 0 when "code" is absent, which falls through to the generic
                    // error toast.
                    int tag = json.optInt("code");
                    if (tag == 200) {
                        try {
                            JSONObject jsonObject = json.optJSONObject("datas");
                            // An absent or JSON-null "datas" returns early, so no timestamp is
                            // saved and no lockout starts.
                            if (jsonObject == null || jsonObject.toString().equalsIgnoreCase("null")) {
                                return;
                            }
                            // getString throws when a key is missing. The catch shows an error,
                            // and execution then continues to the timestamp and lockout below.
                            code = ValidateUtil.getJsonString(jsonObject.getString("identify"));
                            uid = ValidateUtil.getJsonString(jsonObject.getString("uid"));
                            showToastMsg(R.string.forget_pw_phone_get_vc_success);
                        } catch (JSONException e) {
                            showToastMsg(R.string.forget_pw_phone_get_vc_error);
                            e.printStackTrace();
                        }
                        // Saves the time in seconds and the account, which checkValidateTime reads
                        // on the next open.
                        AppApplication.forgetPWValidateTime = System.currentTimeMillis() / 1000;
                        AppApplication.forgetPWPhone = phoneNum;
                        TimerCount time = new TimerCount(60 * 1000, 1000, btnValidate);
                        time.start();
                    } else if (tag == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
                        showToastMsg(R.string.forget_pw_phone_get_vc_error);
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    showToastMsg(R.string.forget_pw_phone_get_vc_error);
                }
            });
            // The request is queued; the callbacks above run when the response arrives.
            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    /**
     * 根据邮箱获取验证码
     */
    private void getVCByEmail(final String emailNum) {
        // Same flow as getVCByPhone, differing only in the command, the query parameter and the
        // toast strings. The email is stored in the same forgetPWPhone field.
        if (isNetworkOk(true)) {
            String url = "http://203.0.113.1/cgi/epaytripMain.php?command=sendMailByForget&mail=" + emailNum;
            Log.d("==getVCByEmail url==", url);
            Request request = new Request(url);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // 响应中含验证码，只记录状态码
                    Log.d("==getVCByEmail json==", "code=" + json.optInt("code"));
                    int tag = json.optInt("code");
                    if (tag == 200) {
                        try {
                            JSONObject jsonObject = json.optJSONObject("datas");
                            if (jsonObject == null || jsonObject.toString().equalsIgnoreCase("null")) {
                                return;
                            }
                            code = ValidateUtil.getJsonString(jsonObject.getString("identify"));
                            uid = ValidateUtil.getJsonString(jsonObject.getString("uid"));
                            showToastMsg(R.string.forget_pw_email_get_vc_success);
                        } catch (JSONException e) {
                            showToastMsg(R.string.forget_pw_email_get_vc_error);
                            e.printStackTrace();
                        }
                        AppApplication.forgetPWValidateTime = System.currentTimeMillis() / 1000;
                        AppApplication.forgetPWPhone = emailNum;
                        TimerCount time = new TimerCount(60 * 1000, 1000, btnValidate);
                        time.start();
                    } else if (tag == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
                        showToastMsg(R.string.forget_pw_email_get_vc_error);
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    showToastMsg(R.string.forget_pw_email_get_vc_error);
                }
            });
            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    /**
     * Returns the lowercase hex MD5 of the password's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable.
     */
    private String MD5(String pwd) {
        String md5 = "";
        MessageDigest MD5 = null;
        try {
            
            /** 将参数，进行MD5加密并转化为字符串 */
            MD5 = MessageDigest.getInstance("MD5");
            MD5.update(pwd.getBytes());
            md5 = toHex(MD5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Builds two hex digits per byte, always 2*length characters long, so an MD5 digest gives 32.
     */
    private String toHex(byte buffer[]) {
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // The masks 240 (0xF0) and 15 (0x0F) strip sign extension. Example: byte -1 becomes
            // "ff", and byte 10 becomes "0a", keeping its leading zero.
            sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(buffer[i] & 15, 16));
        }

        return sb.toString();
    }

    /**
     * Posts uid and hashed password as parameters. The progress dialog is shown after queuing and
     * hidden in both callbacks.
     */
    private void submit(final String password) {
        if (isNetworkOk(true)) {
            String modifyPWUrl = "http://203.0.113.1/cgi/epaytripMain.php?command=setPassword";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);

            //加密，字符串转化为MD5
            params.put("pw", MD5(password));
            Request request = new Request(modifyPWUrl, params);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    System.out.println("==========data========" + data);
                    hideProgressDialog();
                    // This local code is the response status and shadows the static
                    // verification-code field.
                    int code = data.optInt("code");
                    if (code == 200) {
                        showToastMsg(R.string.reset_pw_success);
                        // Only status 200 closes the screen; every other status leaves the form
                        // open for another attempt.
                        finish();
                    } else if (code == 921) {
                        showToastMsg("邮箱地址不正确");
                    } else if (code == 922) {
                        showToastMsg("邮箱未注册");
                    } else if (code == 927) {
                        showToastMsg("手机未注册");
                    } else if (code == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
                        showToastMsg(R.string.reset_pw_fail);
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    hideProgressDialog();
                    showToastMsg(R.string.reset_pw_fail);
                }
            });
            RequestManager2.getRequestManager().addRequest(request);
            showProgressDialog();
        }
    }

    public static void launchActivity(Context context, boolean isPhone) {
        Intent intent = new Intent(context, ForgetPWActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPhone", isPhone);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance on the task, clearing any activities
        // stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
