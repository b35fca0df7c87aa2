/*
 * Lets the user edit their nickname. The field is filled from the cached value, and the title
 * bar's 保存 action saves it with a setUserInfo request. On success the trimmed name is cached under
 * "nname" and the page closes, so MyMsgActivity shows it in its next onResume. The title back
 * button and the hardware back key both close the page without saving.
 */
package com.lorlalio.EYShangHai.activity.personal.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.lorlalio.EYShangHai.widget.ToastView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改昵称页面
 */
public class NicknameActivity extends BaseActivity implements TitleView.TitleViewListener,TitleView.FunctionListener
{
	private String user_id;
	private TitleView titleView;
	private EditText nicknameView;
	private ToastView toastView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_activity);
		initToolbar();
		//findview
		titleView = (TitleView)findViewById(R.id.titleview);
		titleView.setTitle("更改昵称");
		titleView.setOnTitleViewListener(this);
		titleView.setFunctionText("保存");
		titleView.setOnFunctionListener(this);
		toastView = (ToastView)findViewById(R.id.toastview);
		nicknameView = (EditText)findViewById(R.id.nickname);
		//init data
		initData();
	}

	private void initData()
	{
		// The uid sent with the save request comes from getUserId_2 here, which is read once when
		// the page is created.
		user_id = getUserId_2();
		nicknameView.setText(getNName());
	}
	
	@Override
	public void onFunction() 
	{
		// A name that is blank after trimming, such as "   ", is rejected before any request.
		if(nicknameView.getText().toString().trim().equals(""))
		{
			showToastMsg("昵称不能为空");
		}
		else
		{
			
			// An unchanged name, compared after trimming, closes the page without a request.
			if(nicknameView.getText().toString().trim().equals(getNName()))
			{
				finish();
				return;
			}
			if (isNetworkOk(true))
			{
				Map<String, String> paramMap = new HashMap<>();
				paramMap.put("uid",user_id);
				paramMap.put("nname",nicknameView.getText().toString().trim());
				paramMap.put("userflag", getUserFlag());
				paramMap.put("command", "setUserInfo");
				Request request = new Request("http://203.0.113.10/cgi/epaytripMain.php", paramMap);
				request.setCallback(new JsonCallback() 
					{
						@Override
						public void onSuccess(JSONObject resObj) 
						{
							if (resObj.optInt("code") == 200)
							{
								toastView.setToastText("保存成功");
								// The name is read again from the field when the response arrives,
								// trimmed the same way as the value that was sent.
								AppCache.putString("nname", nicknameView.getText().toString().trim());
								toastView.showToast();
								showToastMsg("保存成功");
								finish();
							} 
							else
							{
								toastView.setToastText("保存失败");
								showToastMsg("保存失败");
								toastView.showToast();
							}
						}
	
						@Override
						public void onFailure(AppException ex) 
						{
							super.onFailure(ex);
							toastView.setToastText("保存失败");
							showToastMsg("保存失败");
							toastView.showToast();
						}
					});
				RequestManager2.getRequestManager().addRequest(request);
			}
		}
	}

	@Override
	public void onBack()
	{
		finish();
	}
	
	public static void launchActivity(Context context)
	{
		Intent mIntent = new Intent(context, NicknameActivity.class);
		context.startActivity(mIntent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The hardware back key goes through onBack, so it behaves the same as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
