/*
 * A login screen that checks the typed account as a phone number or email address and sends it,
 * with an MD5 hash of the password, to a remote endpoint. On success it caches the returned
 * profile in AppCache and closes itself. It also keeps a list of remembered logins, stored in
 * AppCache under "remPwd" as a JSON array of Gson-encoded strings. getRemPwd reloads, sorts and
 * trims that list into the shared pwdInfos field, and setRemPwd writes it back. Both the dropdown
 * dialog and the login success path rely on these two methods.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.common.InputValidator;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.ValidateUtil;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.QQDialog;
import com.lorlalio.EYShangHai.widget.QQDialogPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.platform.Platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText account;
	private EditText passwordEditText;
	private ImageButton ib_see_pwd;
	private boolean isSeePwd = false; // 密码是否可见
	private CheckBox checkBox;
	protected QQDialog qqdialog;
	private QQDialogPlus qqDialogPlus;

	/**
	 * The same list instance is refilled in place by getRemPwd, so the dialog listener created
	 * once below always reads current entries by position.
	 */
	private List<RemPwdInfo> pwdInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initToolbar();
		setToolBarTitle("登录");
		initView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRegest:
		case R.id.tv_loginactivity_regest:
			RegisterActivity.launchActivity(LoginActivity.this, true);
			break;
		case R.id.tv_loginactivity_forget:
			ForgetPWActivity.launchActivity(LoginActivity.this, true);
			break;
		case R.id.btnLogin:

			login();
			break;
		case R.id.ib_see_pwd:
			// Switches between plain and masked password display and swaps the eye icon to match.
			isSeePwd = !isSeePwd;
			if (isSeePwd) {
				passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ib_see_pwd.setImageResource(R.drawable.icon_pwd_can_see);
			} else {
				passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ib_see_pwd.setImageResource(R.drawable.icon_pwd_not_see);
			}
			break;
		case R.id.tv_remPsd:
			// Tapping the "remember" label toggles the checkbox, so the label acts as part of the
			// control.
			checkBox.setChecked(!checkBox.isChecked());
			break;
		case R.id.ib_rem_pwd:

			// Reloads from the cache each time, sorted newest first and capped at five entries,
			// before the user names are listed.
			pwdInfos = getRemPwd();
			if (pwdInfos.isEmpty()) {
				showToastMsg("没有登录记录");
				break;
			}
			List<String> userNames = new ArrayList<>();
			for (RemPwdInfo remPwdInfo : pwdInfos) {
				userNames.add(remPwdInfo.userId);
			}

			if (qqDialogPlus == null) {

				qqDialogPlus = new QQDialogPlus(this, userNames, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						RemPwdInfo remPwdInfo = pwdInfos.get(position);
						account.setText(remPwdInfo.userId);
						passwordEditText.setText(remPwdInfo.pwd);
						// An entry saved without "remember password" holds an empty password, so
						// the box is left unchecked for it.
						checkBox.setChecked(!isEmptyString(remPwdInfo.pwd));
						qqDialogPlus.dismiss();
					}
				});
			}

			qqDialogPlus.show();
			break;
		default:
			break;
		}
	}

	private void login() {
		/**
		 * 登陆方式 -- 1.手机号登陆, 2.邮箱登陆(默认是手机登陆)
		 */
		String username = account.getText().toString();
		String password = passwordEditText.getText().toString();
		if (StringUtils.isEmpty(username)) {
			showToastMsg("用户名不能为空!");
			return;
		} else if (InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", username)
				|| InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$", username)) {
			// Phone is tested first, so "1" means phone and "2" means email.
			String userFlg = "1";
			if (InputValidator.validate("^0?1([3,4,5,7,8]{1}[0-9]{1})[0-9]{8}$", username)) {
				userFlg = "1";
			} else if (InputValidator.validate("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-]+(\\.[0-9a-zA-Z_\\-]+)*$", username)) {
				userFlg = "2";
			}

			// The literal text "null" is rejected just like an empty password.
			if (StringUtils.isEmpty(password) || "null".equals(password)) {
				showToastMsg("密码不能为空!");
				return;
			} else {
				// 开始请求
				submitNormal(username, password, userFlg);
			}
		} else {
			showToastMsg("请输入正确的手机号或者邮箱");
			return;
		}

	}

	/**
	 * 一般登录
	 *
	 * @param userFlg
	 *            1.手机号登陆, 2.邮箱登陆
	 */
	private void submitNormal(final String uname, final String pwd, String userFlg) {
		// When isNetworkOk returns false, no request is sent and no progress dialog is shown.
		if (isNetworkOk(true)) {
			showProgressDialog();
			String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getUser";
			Map<String, String> param = new HashMap<String, String>();
			param.put("userFlg", userFlg);
			param.put("uname", uname);
			// Only the hash is sent, while the plain pwd stays captured for the remembered-login
			// list.
			param.put("pw", ValidateUtil.MD5(pwd));
			Request request = new Request(url, param);
			request.setCallback(new JsonCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					hideProgressDialog();
					Log.i("-----------result", result.toString());
					hideProgressDialog();
					// Code 200 means success; 600 and 903 get their own messages, and any other
					// code shows the generic failure text.
					if (result.optInt("code") == 200) {
						JSONObject obj;
						try {
							// If "datas" is missing, this line throws inside the try block, and
							// the catch shows the generic failure toast.
							Object opt = result.optJSONArray("datas").opt(0);
							if (opt != null && !opt.toString().equalsIgnoreCase("null")) {
								obj = ((JSONObject) opt);
								String user_id = ValidateUtil.getJsonString(obj.optString("user_id"));
								// The profile is cached and the screen closed only when a
								// non-empty user_id comes back.
								if (user_id != null && !"".equals(user_id)) {
									// 成功
									AppCache.putString("user_id", user_id);
									AppCache.putString("login_name", obj.optString("login_name"));
									AppCache.putString("login_tel", obj.optString("login_tel"));
									AppCache.putString("login_mail", obj.optString("login_mail"));
									AppCache.putString("userflag", obj.optString("userflag"));
									AppCache.putString("nname", obj.optString("nname"));
									AppCache.putString("usex", obj.optString("usex"));
									AppCache.putString("u_pic_url", obj.optString("u_pic_url"));
									Log.i("-----------------", obj.optString("u_pic_url"));

									showToastMsg("登录成功");

									pwdInfos = getRemPwd();

									// Drops any existing entry for this account so that it is
									// re-added with a fresh time. The break right after remove
									// ends the loop before the iterator is used on the changed
									// list.
									for (RemPwdInfo remPwdInfo : pwdInfos) {
										if (uname.equals(remPwdInfo.userId)) {
											pwdInfos.remove(remPwdInfo);
											break;
										}
									}

									RemPwdInfo info = new RemPwdInfo(uname, pwd, new Date().getTime());
									// When "remember password" is off, only the account name is
									// kept.
									if (!checkBox.isChecked()) {
										info.pwd = "";
									}
									pwdInfos.add(info);
									// The saved list may hold six entries here; the next getRemPwd
									// call keeps the newest five.
									setRemPwd();

									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastMsg(R.string.login_fail);
						}
					} else if (result.optInt("code") == 600) {
						showToastMsg(R.string.login_user_null);
					} else if (result.optInt("code") == 903) {
						showToastMsg(R.string.login_password_error);
					} else {
						showToastMsg(R.string.login_fail);
					}
				}

				@Override
				public void onFailure(AppException e) {
					hideProgressDialog();
					Log.i("-----------fail", e.getMessage());
					showToastMsg(R.string.login_fail);
					super.onFailure(e);
				}
			});
			// The request is queued, and its callback hides the progress dialog on both success
			// and failure.
			RequestManager2.getRequestManager().addRequest(request);
		} else {
			return;
		}
	}

	/**
	 * Looks up the views and registers this activity as click listener. The checkbox has no
	 * listener; its state is read only when a login succeeds.
	 */
	private void initView() {
		account = (EditText) findViewById(R.id.account);
		customHint(account, "邮箱/手机号");
		passwordEditText = (EditText) findViewById(R.id.password);
		customHint(passwordEditText, "密码");
		findViewById(R.id.btnRegest).setOnClickListener(this);
		findViewById(R.id.tv_loginactivity_forget).setOnClickListener(this);
		findViewById(R.id.tv_loginactivity_regest).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		ib_see_pwd = (ImageButton) findViewById(R.id.ib_see_pwd);
		ib_see_pwd.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.checkBox);

		findViewById(R.id.tv_remPsd).setOnClickListener(this);
		findViewById(R.id.ib_rem_pwd).setOnClickListener(this);

	}

	public static void launchActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	private Platform platform;

	private Platform qq, wechat, weibo;

	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int MSG_SMSSDK_CALLBACK = 1;

	/**
	 * Builds the dialog on first use. Later calls reuse it, replacing its texts and listeners, and
	 * do nothing while it is already showing.
	 */
	public void showQQdialog(String title, String desc, QQDialog.Button1Listener listener1,
			QQDialog.Button2Listener listener2) {

		if (qqdialog == null) {
			qqdialog = new QQDialog(LoginActivity.this, title, desc, listener1, listener2);
			qqdialog.show();
		} else {
			if (!qqdialog.isShowing()) {
				qqdialog.setPicText(title);
				qqdialog.setTakepicText(desc);
				qqdialog.setButton1Listener(listener1);
				qqdialog.setButton2Listener(listener2);
				qqdialog.show();
			}
		}
	}

	public List<RemPwdInfo> getRemPwd() {

		String remPw = AppCache.getString("remPwd");
		// Clears and reuses the existing list rather than replacing it, keeping references held
		// elsewhere valid.
		if (pwdInfos == null) {
			pwdInfos = new ArrayList<>();
		} else {
			pwdInfos.clear();
		}
		try {

			// A parse failure is caught below, leaving the list empty and skipping the write-back.
			JSONArray jsonArray = new JSONArray(remPw);

			long nowTime = new Date().getTime();

			for (int i = 0; i < jsonArray.length(); i++) {
				// Each array element is itself a JSON string, matching how setRemPwd stores
				// entries, and is decoded by Gson.
				String o = (String) jsonArray.opt(i);
				RemPwdInfo remPwdInfo = new Gson().fromJson(o, RemPwdInfo.class);
				long day = DateUtils.getDateOfDayNum(30).getTime();
				if (nowTime <= day) {
					pwdInfos.add(remPwdInfo);
				}
			}
			// 按时间倒序排列
			Collections.sort(pwdInfos, new Comparator<RemPwdInfo>() {
				@Override
				public int compare(RemPwdInfo lhs, RemPwdInfo rhs) {
					if (lhs.time < rhs.time) {
						return 1;
					} else if (lhs.time > rhs.time) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			// 最多保留5条记录
			if (!pwdInfos.isEmpty()) {
				// Removes from index 5 onward. With seven entries, i=5 removes one (size 6), i
				// steps back and returns to 5, removes again (size 5), and the loop ends.
				for (int i = 0; i < pwdInfos.size(); i++) {
					if (i > 4) {
						pwdInfos.remove(i--);
					}
				}
			}

			// Persists the sorted and trimmed list, so the stored value shrinks to match.
			setRemPwd();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pwdInfos;
	}

	public void setRemPwd() {
		// A null or empty list is not written, so the previously stored value stays in the cache.
		if (pwdInfos != null && !pwdInfos.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			for (RemPwdInfo remPwdInfo : pwdInfos) {
				// Entries are stored as JSON strings inside the array, the form getRemPwd casts
				// back to String.
				String json = new Gson().toJson(remPwdInfo);
				jsonArray.put(json);
			}
			AppCache.putString("remPwd", jsonArray.toString());
		}
	}

}
