/*
 * Runs a sign-up screen in either phone or email mode, chosen by the boolean extra that
 * launchActivity puts in the intent. Tapping the code button runs getValidateNum, which checks the
 * account text against the phone and email patterns and the mode, then sends a request. A
 * successful reply stores the returned code in the static code field and starts a 60-second
 * countdown on that button. Tapping register runs validate, which compares the typed code with
 * that stored value and checks the passwords; submit then posts the account, nickname, hex MD5 of
 * the password and the optional activity code. The send time and account also go into
 * AppApplication, so a reopened screen can resume the countdown.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitBtn = null;
    private EditText accountEditText, validateEditText, nicknameEditText, passwordEditText, confirmPassword, activityCodeEditText;
    // 获取验证码
    private static String code = "";
    private InputMethodManager imm;

    private TextView tv_get_code;
    /**
     * Defaults to phone mode when the intent has no extras. It picks the title, keyboard type,
     * which pattern getValidateNum accepts and which send command is called.
     */
    private boolean isPhone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initToolbar();

        // Read before the views are set up because the mode drives the title, hint and input type
        // below. If extras exist but lack the key, getBoolean yields false, which means email
        // mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPhone = bundle.getBoolean("isPhone");
        }
        if (isPhone) {
            setToolBarTitle("手机号注册");
        } else {
            setToolBarTitle("邮箱注册");
        }

        // Fetched once here and reused by dispatchTouchEvent to hide the keyboard.
        imm = AppApplication.getInstance().getInputMethodManager();

        accountEditText = (EditText) findViewById(R.id.account);
        if (isPhone) {
            customHint(accountEditText, "输入手机号");
            accountEditText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        } else {
            customHint(accountEditText, "输入邮箱");
            accountEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The agreement text is handled in onClick, which opens it in a web screen.
        findViewById(R.id.checkBoxtext).setOnClickListener(this);

        validateEditText = (EditText) findViewById(R.id.validateCode);
        customHint(validateEditText, "输入验证码");
        nicknameEditText = (EditText) findViewById(R.id.nickname);
        customHint(nicknameEditText, "输入昵称");

        tv_get_code = (TextView) findViewById(R.id.btnValidate);
        tv_get_code.setOnClickListener(this);

        passwordEditText = (EditText) findViewById(R.id.password);
        customHint(passwordEditText, "输入密码");
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        customHint(confirmPassword, "再次输入密码");

        submitBtn = (TextView) findViewById(R.id.btnRegist);
        activityCodeEditText = (EditText) findViewById(R.id.activityCode);
        customHint(activityCodeEditText, getString(R.string.input_activity_code));
        submitBtn.setOnClickListener(this);

        findViewById(R.id.btnLogin).setOnClickListener(this);

        // Called last because it writes to accountEditText and tv_get_code, which must already be
        // bound.
        checkValidateTime();
    }

    /**
     * Resumes a countdown that was started less than a minute ago, possibly by an earlier
     * instance, from the seconds stamp in AppApplication. Example: a code sent at 1000 s with the
     * screen reopened at 1025 s gives diff 25, so the account is refilled and the timer gets (60 -
     * 25) * 1000 = 35000 ms. A diff of 0, or of 60 and above, starts nothing.
     */
    private void checkValidateTime() {
        long current = System.currentTimeMillis() / 1000;
        long diff = current - AppApplication.registerValidateTime;
        if (diff > 0 && diff < 60) {
            accountEditText.setText(AppApplication.registerPhone);
            TimerCount timeCount = new TimerCount((60 - diff) * 1000, 1000, tv_get_code);
            timeCount.start();
        }
    }

    public static void launchActivity(Context context, boolean isPhone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPhone", isPhone);
        intent.putExtras(bundle);
        // If a RegisterActivity is already in the task, the activities above it are cleared rather
        // than another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnValidate:
                getValidateNum();
                break;
            case R.id.btnLogin:
                // Closes this screen, returning to whatever launched it.
                finish();
                break;
            case R.id.checkBoxtext://用户协议
                HowToWebActivity.launchActivity(this, "http://203.0.113.10/cgi/cgi/personalInformation.php", "易游日本用户协议");
                break;
            case R.id.btnRegist:
                validate();
                break;
        }
    }

    /**
     * On each press, hides the soft keyboard when ValidateUtil.isShouldHideInput judges the touch
     * against the focused view, then dispatches as usual. Other actions go straight to the window
     * and fall back to onTouchEvent when nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ValidateUtil.isShouldHideInput(v, ev)) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 获取验证码
     */
    private void getValidateNum() {
        String phone = accountEditText.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            accountEditText.setError(getResources().getString(R.string.reg_get_validate_num_null));
            return;
        } else if ((InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", phone)) == false && (InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$", phone)) == false) {
            accountEditText.setError(getResources().getString(R.string.reg_get_validate_num_error));
            return;
        } else if ((InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", phone)) && isPhone == false) {
            accountEditText.setError(getResources().getString(R.string.reg_get_validate_num_error));
            return;
        } else if ((InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$", phone)) && isPhone == true) {
            accountEditText.setError(getResources().getString(R.string.reg_get_validate_num_error));
            return;
        }

        if (isPhone) {
            getVCByPhone(phone);
        } else {
            getVCByEmail(phone);
        }
    }

    /*
     * 手机号获取验证码
     */
    private void getVCByPhone(final String phone) {
        // No request is made when isNetworkOk returns false.
        if (isNetworkOk(true)) {
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=sendTelByReg&tel=" + phone;

            Request request = new Request(url);
            request.setCallback(new JsonCallback() {

                @Override
                public void onSuccess(JSONObject result) {
                    // Only code 200 stores the code and starts the timer. 901 reports the account
                    // as already registered, 924 reports a send failure and any other code shows
                    // the generic error.
                    if (result.optInt("code") == 200) {
                        try {
                            JSONObject obj = result.optJSONObject("datas");
                            // A missing or literal null datas ends the handler early, so no
                            // countdown starts and code keeps its previous value.
                            if (obj == null || obj.toString().equalsIgnoreCase("null")) {
                                return;
                            }
                            // Kept for the comparison in validate.
                            code = ValidateUtil.getJsonString(obj.optString("identify"));
                            showToastMsg(R.string.forget_pw_phone_get_vc_success);
                        } catch (Exception e) {
                            showToastMsg(R.string.forget_pw_phone_get_vc_error);
                            e.printStackTrace();
                        }

                        // Also reached after the catch block, so the countdown and timestamp are
                        // recorded even when the error toast was shown.
                        TimerCount timeCount = new TimerCount(60000, 1000, tv_get_code);// 构造CountDownTimer对象
                        timeCount.start();
                        // The seconds stamp and account are read back by checkValidateTime.
                        AppApplication.registerValidateTime = System.currentTimeMillis() / 1000;
                        AppApplication.registerPhone = phone;
                    } else if (result.optInt("code") == 901) {
                        showToastMsg("该账号已经注册");
                    } else if (result.optInt("code") == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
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

    /*
     * 邮箱接口
     */
    private void getVCByEmail(final String email) {
        if (isNetworkOk(true)) {
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=sendMailByReg&mail=" + email;

            Request request = new Request(url);
            request.setCallback(new JsonCallback() {

                @Override
                public void onSuccess(JSONObject result) {
                    // Follows the same flow as getVCByPhone without the 901 branch; here the stamp
                    // is saved before the timer starts.
                    if (result.optInt("code") == 200) {
                        try {
                            JSONObject obj = result.optJSONObject("datas");
                            if (obj == null || obj.toString().equalsIgnoreCase("null")) {
                                return;
                            }
                            code = ValidateUtil.getJsonString(obj.optString("identify"));
                            showToastMsg(R.string.forget_pw_email_get_vc_success);
                        } catch (Exception e) {
                            showToastMsg(R.string.forget_pw_email_get_vc_error);
                            e.printStackTrace();
                        }
                        AppApplication.registerValidateTime = System.currentTimeMillis() / 1000;
                        // Shares the registerPhone field with phone numbers, so checkValidateTime
                        // refills whichever account was used last.
                        AppApplication.registerPhone = email;
                        TimerCount timeCount = new TimerCount(60000, 1000, tv_get_code);// 构造CountDownTimer对象
                        timeCount.start();
                    } else if (result.optInt("code") == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
                        showToastMsg(R.string.forget_pw_email_get_vc_error);
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    showToastMsg(R.string.forget_pw_email_get_vc_error);
                }

            });

            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    /**
     * validate
     */
    private void validate() {
        String phone = accountEditText.getText().toString();
        String nickName = nicknameEditText.getText().toString();
        String validateNum = validateEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            if (isPhone) {
                showToastMsg("请输入手机号");
            } else {
                showToastMsg("请输入邮箱");
            }
            return;
        } else if ((InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", phone)) == false && (InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$", phone)) == false) {
            showToastMsg(R.string.reg_get_validate_num_error);
            return;
        }

        if (StringUtils.isEmpty(validateNum)) {
            showToastMsg(R.string.forget_pw_vc_null);
            return;
        } else if (!code.equals(validateNum)) {
            showToastMsg(R.string.forget_pw_email_find_pw_error);
            return;
        }

        if (StringUtils.isEmpty(nickName)) {
            showToastMsg(R.string.reg_username_null);
            return;
        } else if (StringUtils.isEmpty(password)) {
            showToastMsg(R.string.reg_password_null);
            return;
        } else if (password.length() < 6) {
            showToastMsg(R.string.reg_password_short);
            return;
        } else {
            String password2 = confirmPassword.getText().toString();
            if (password2.equals("")) {
                showToastMsg("请输入确认密码");
                return;
            } else if (!password2.equals(password)) {
                showToastMsg("两次密码不一致");
                return;
            }
            // trim removes outer whitespace and replaceAll drops inner spaces, so " AB 12 "
            // becomes "AB12". An empty result means channelId is left out of the request.
            String acode = activityCodeEditText.getText().toString().trim();
            acode = acode.replaceAll(" ", "");
            submit(nickName, phone, password, acode);
        }
    }

    /***
     * 注册
     *
     * @param nickname
     * @param num
     * @param password
     * @param acode 邀请码
     */
    private void submit(String nickname, final String num, String password, String acode) {
        if (isNetworkOk(true)) {
            String url = "http://203.0.113.10/cgi/epaytripMain.php";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("command", "setUser");
            params.put("sname", num);
            params.put("nname", nickname);
            // The server receives the lowercase hex MD5 of the password rather than the plain
            // text.
            params.put("pw", MD5(password));
            params.put("userflag", "");
            if (!TextUtils.isEmpty(acode))
                params.put("channelId", acode);

            Request request = new Request(url, params);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    hideProgressDialog();
                    // This local code hides the static verification code field inside the
                    // callback.
                    int code = result.optInt("code");
                    if (code == 200) {
                        showToastMsg(R.string.reg_success);
                        // Only a 200 reply closes the screen; every other outcome leaves the form
                        // open for another try.
                        finish();
                    } else if (result.optInt("code") == 901) {
                        showToastMsg(R.string.reg_fail_nuptial);
                    } else if (code == 924) {
                        showToastMsg("获取验证码失败");
                    } else {
                        showToastMsg(R.string.reg_fail);
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    hideProgressDialog();
                    showToastMsg(R.string.reg_fail);
                }
            });

            RequestManager2.getRequestManager().addRequest(request);
            // The dialog is shown after the request is queued, and both callbacks hide it.
            showProgressDialog();
        }
    }

    /**
     * Returns a 32-character lowercase hex digest, or an empty string when the platform has no
     * MD5. str.getBytes() uses the platform default charset, so non-ASCII passwords are hashed in
     * that encoding.
     */
    private String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. Masking with 0xf0 before
     * the shift stops the sign extension of negative bytes: -1 (0xff) gives "ff", and 0x0a gives
     * "0a" with its leading zero kept.
     */
    private String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            ret.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return ret.toString();
    }
}
