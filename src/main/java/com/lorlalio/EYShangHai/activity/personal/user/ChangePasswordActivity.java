/*
 * Lets a signed-in user change their password using three fields, each with a checkbox that
 * switches between masked and visible input. Confirming runs onFunction's checks in order. Once
 * they pass, submit hashes both passwords as lowercase MD5 hex and posts a changePassword request
 * with the user id from getUserId_2. A progress dialog covers the request. Code 200 closes the
 * screen, 903 reports a wrong old password, and any other outcome reports a generic failure.
 */
package com.lorlalio.EYShangHai.activity.personal.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements TitleView.TitleViewListener , TitleView.FunctionListener{

    private TitleView titleView;

    private EditText oldView;

    private EditText newView;

    private EditText confirmView;

    private CheckBox oldSeeView;

    private CheckBox newSeeView;

    private CheckBox confirmSeeView;

    /**
     * Read once in initData and sent as uid by submit.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_activity);
        initToolbar();
        initView();
        initData();
    }

    private void initView() {

        titleView=(TitleView) findViewById(R.id.titleview);
        titleView.setTitle("修改密码");
        titleView.setOnTitleViewListener(this);
        titleView.setFunctionText("确定");
        titleView.getFunctionView().setTextColor(ResourceUtil.getColors(R.color.black));
        titleView.setOnFunctionListener(this);

        oldView=(EditText) findViewById(R.id.oldpassword_value);
        newView=(EditText) findViewById(R.id.newpassword_value);
        confirmView=(EditText) findViewById(R.id.confirm_password_value);

        oldSeeView=(CheckBox) findViewById(R.id.old_seeornotsee);
        // Each toggle keeps TYPE_CLASS_TEXT and swaps only the password variation, which is
        // visible when the box is checked.
        oldSeeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    oldView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    oldView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        newSeeView=(CheckBox) findViewById(R.id.new_seeornotsee);
        newSeeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    newView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    newView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        confirmSeeView=(CheckBox) findViewById(R.id.confirm_seeornotsee);
        confirmSeeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    confirmView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    confirmView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

    }

    private void initData(){
        user_id=getUserId_2();
    }

    @Override
    public void onFunction() {
        // Values are trimmed, so leading and trailing spaces never become part of a password that
        // is checked or sent.
        String oldpassword=oldView.getText().toString().trim();
        if(StringUtils.isEmpty(oldpassword)){
            showToastMsg(getResources().getString(R.string.change_pw_old_null));
        }else{
            String newpassword=newView.getText().toString().trim();
            String confirmpassword=confirmView.getText().toString().trim();
            // Length is counted after trimming, and 6 to 16 characters pass: a 5-character
            // password fails and a 16-character one passes.
            if(StringUtils.isEmpty(newpassword)){
                showToastMsg(getResources().getString( R.string.reg_password_null));
            }else if(newpassword.length()<6){
                showToastMsg(getResources().getString( R.string.reg_password_short));
            }else if(newpassword.length()>16){
                showToastMsg(getResources().getString( R.string.reg_password_long));
            }else if(StringUtils.isEmpty(confirmpassword)){
                showToastMsg(getResources().getString( R.string.reg_re_password_null));
            }else if(!newpassword.equals(confirmpassword)){
                showToastMsg(getResources().getString( R.string.reg_password_error));
            }else{
                // Only the old and new values are sent; the confirmation is checked here and never
                // submitted.
                submit(oldpassword,newpassword);
            }
        }
    }

    private void submit(String pw,String npw){
        // If the network check fails, neither a dialog nor a request is created.
        if(!isNetworkOk(true)){
            return;
        }else {
            HashMap<String,String> params=new HashMap<String, String>();
            params.put("command", "changePassword");
            params.put("uid", user_id);
            params.put("pw", MD5(pw));
            params.put("npw", MD5(npw));
            Request request = new Request("http://203.0.113.10/cgi/epaytripMain.php", params);
            request.setCallback(new JsonCallback() {

                @Override
                public void onSuccess(JSONObject result) {
                    hideProgressDialog();
                    int code=result.optInt("code");
                    if(code==200){
                        showToastMsg(R.string.reset_pw_success);
                        finish();
                    }else if(code==903){
                        showToastMsg("旧密码不正确");
                    }else{
                        showToastMsg(R.string.reset_pw_fail);
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    hideProgressDialog();
                    showToastMsg(R.string.reset_pw_fail);
                }
            });
            RequestManager2.getRequestManager()
                    .addRequest(request);
            // The dialog is shown after queuing, and both callbacks call hideProgressDialog, so it
            // closes however the request ends.
            showProgressDialog();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    private String MD5(String s) {
        String result = "";
        try {
            // getBytes uses the platform default charset. If NoSuchAlgorithmException is thrown,
            // the method returns the empty string.
            MessageDigest  md  =  MessageDigest.getInstance( "MD5");
            md.update( s.getBytes());
            byte[]  b  =  md.digest( );
            result  =  toHex( b );
        } catch(NoSuchAlgorithmException  e) {
            e.printStackTrace( );
        }
        return  result;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For example, 0xAF gives (0xAF
     * & 240) >> 4 = 10, which is 'a', and 0xAF & 15 = 15, which is 'f'. A 16-byte MD5 digest
     * therefore yields 32 characters.
     */
    private String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(buffer[i] & 15, 16));
        }
        return sb.toString();
    }

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static  void launchActivity(Context context ){
        Intent mIntent=new Intent(context,ChangePasswordActivity.class );
        context.startActivity(mIntent);
    }
}
