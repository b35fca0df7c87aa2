/*
 * Shows the signed-in user's profile (nickname, gender, phone, email, avatar) and sends each row
 * to an editing action. onResume reloads the values from the cached getters each time the page
 * returns, so edits made on other screens, such as the nickname page, show up here. Gender is
 * changed in place with a setUserInfo request. The avatar flow goes from a permission check to the
 * camera or gallery, then through onActivityResult to ClipPictureActivity with an image path.
 * imageUri is the state shared between openCamera, the gallery result and setPhoto, and it is
 * saved across recreation. Logging out clears the cached user keys and closes the page.
 */
package com.lorlalio.EYShangHai.activity.personal.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.common.SystemTool;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.widget.MySelfItemView;
import com.lorlalio.EYShangHai.widget.QQDialog;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.lorlalio.EYShangHai.widget.ToastView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基本信息页面
 */
public class MyMsgActivity extends BaseActivity implements android.view.View.OnClickListener, TitleView.TitleViewListener 
{
	
	private TitleView titleView;
	private MySelfItemView nicknameView,genderView,phoneidView,mailboxidView,changepasswordView;
	private TextView exitView;
	private ImageView headPortraitView;
	private ToastView toastView;
	/**
	 * Holds the MediaStore URI that openCamera asked the camera to write to, or the URI picked
	 * from the gallery; setPhoto reads it. It is saved in onSaveInstanceState so a capture still
	 * has its target if the activity is recreated while the camera app is open.
	 */
	private Uri imageUri;
	/**
	 * Permission request codes, matched only in onRequestPermissionsResult. They share their
	 * values with the startActivityForResult codes 1 (camera) and 2 (gallery), but the two kinds
	 * arrive in different callbacks.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_READ_CAMERA = 2;
	/**
	 * Read in onResume and sent as uid by changeSex, so it reflects whoever is signed in at the
	 * latest resume.
	 */
	private String user_id;
	/**
	 * A single dialog reused for both the gender choice and the avatar source; see showQQdialog.
	 */
	protected QQDialog qqdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Restored before any view is built, so a camera result that arrives after recreation
			// still finds the file URI.
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		setContentView(R.layout.mymsg_activity);
		initToolbar();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	private void initView() 
	{
		//findview
		titleView = (TitleView)findViewById(R.id.titleview);
		titleView.setTitle("基本信息");
		titleView.setOnTitleViewListener(this);
		toastView = (ToastView)findViewById(R.id.toastview);
		nicknameView = (MySelfItemView)findViewById(R.id.nickname);
		nicknameView.setOnClickListener(this);
		genderView = (MySelfItemView)findViewById(R.id.gender);
		genderView.setOnClickListener(this);
		phoneidView = (MySelfItemView)findViewById(R.id.phone_id);
		phoneidView.setOnClickListener(this);
		mailboxidView = (MySelfItemView)findViewById(R.id.mailbox_id);
		mailboxidView.setOnClickListener(this);
		changepasswordView = (MySelfItemView)findViewById(R.id.change_password);
		changepasswordView.setOnClickListener(this);
		headPortraitView = (ImageView)findViewById(R.id.my_image_view);
		findViewById(R.id.picview).setOnClickListener(this);
		exitView = (TextView)findViewById(R.id.exit);
		exitView.setOnClickListener(this);
	}

	private void initData() 
	{
		//初始化view
		if(isLogin())
		{
			// The logout entry is offered only while a user is signed in.
			exitView.setVisibility(View.VISIBLE);
		}
		else
		{
			exitView.setVisibility(View.GONE);
		}
		
		nicknameView.setText("昵称");
		nicknameView.setnoicon();
		genderView.setText("性别");
		genderView.setnoicon();
		phoneidView.setText("手机号");
		phoneidView.setnoicon();
		mailboxidView.setText("邮箱");
		mailboxidView.setnoicon();
		changepasswordView.setText("修改密码");
		changepasswordView.setnoicon();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		//真实数据
		nicknameView.setValue(getNName());
		// Only "2" maps to 女; any other value, including "1" or an empty string, shows 男.
		// getUsex() is dereferenced here, so it must not return null.
		String sex = getUsex().equals("2") ? "女" : "男";
		genderView.setValue(sex);
		// An empty phone or email shows 未绑定 instead of a blank value.
		String login_tel = isEmptyString(getLoginTel()) ? "未绑定" : getLoginTel();
		String login_mail = isEmptyString(getLoginMail()) ? "未绑定" : getLoginMail();
		phoneidView.setValue(login_tel);
		mailboxidView.setValue(login_mail);
		
		user_id = SP.getString("user_id", "");
		String imgUrl = MainUrl.UrlJavaImgAll(getUserPicUrl());
		// The default logo is used both while loading and on failure, for example when the stored
		// picture path is empty.
		Glide.with(this)
			.load(imgUrl)
			.centerCrop()
			.placeholder(R.drawable.user_logo_def)
			.error(R.drawable.user_logo_def)
			.into(headPortraitView);
	}

	/**
	 * 退出登录对话框
	 */
	private void exitDialog() 
	{
		new AlertDialog(this).builder()
				.setTitle("温馨提示")
				.setMsg("是否确认退出")
				.setPositiveButton("确认", 
						new View.OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{
								// Each cached user key is removed by name. A new cached user field
								// needs its own removal here, or it will outlive logout.
								AppCache.removeString("user_id");
								AppCache.removeString("login_name");
								AppCache.removeString("login_tel");
								AppCache.removeString("login_mail");
								AppCache.removeString("userflag");
								AppCache.removeString("nname");
								AppCache.removeString("usex");
								AppCache.removeString("u_pic_url");
								showToastMsg("退出登录成功");
								finish();
							}
						})
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	public void onClick(View v) 
	{
		// Rapid repeated taps are dropped so that a row does not open its screen or dialog twice.
		if(isDoubleClick()){
			return;
		}
		switch (v.getId()) 
		{
			case R.id.change_password:
				ChangePasswordActivity.launchActivity(this);
				break;
			case R.id.gender:
				showQQdialog("男","女",
					new QQDialog.Button1Listener() 
					{
					@Override
					public void onButton1()
					{
						// Choosing the gender already stored sends no request. For example, with
						// usex "1", tapping 男 does nothing.
						if (!getUsex().equals("1"))
						{
							changeSex("1");
						}
					}
					},
					new QQDialog.Button2Listener()
					{
					@Override
					public void onButton2() 
					{
						if (!getUsex().equals("2"))
						{
							changeSex("2");
						}
					}
					});
				break;
			case R.id.mailbox_id:
				BindIdActivity.launchActivity(this,BindIdActivity.BIND_MAILBOX);
				break;
			case R.id.nickname:
				NicknameActivity.launchActivity(this);
				break;
			case R.id.phone_id:
				BindIdActivity.launchActivity(this,BindIdActivity.BIND_PHONE);
				break;
			case R.id.exit:
				exitDialog();
				break;
			case R.id.picview:
				// Avatar changes need mounted external storage, because openCamera writes its file
				// there. Otherwise only a toast is shown.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) 
				{
					showQQdialog("拍照", "相册中选取", 
						new QQDialog.Button1Listener()
						{
						@Override
						public void onButton1() 
						{
							// If the camera permission is missing, the rationale dialog is shown
							// first when the system says one is due; otherwise the permission is
							// requested directly. Either way the answer arrives in
							// onRequestPermissionsResult under REQUEST_CAMERA.
							if (ActivityCompat.checkSelfPermission(MyMsgActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
							{
								if (ActivityCompat.shouldShowRequestPermissionRationale(MyMsgActivity.this, Manifest.permission.CAMERA))
								{
									new AlertDialog(MyMsgActivity.this).builder()
									.setTitle("温馨提示")
									.setCancelable(false)
									.setMsg(getString(R.string.camera_permission_message))
									.setPositiveButton("确定",
									new View.OnClickListener() 
									{
										@Override
										public void onClick(View arg0) 
										{
											ActivityCompat.requestPermissions(MyMsgActivity.this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
										}
									}).show();
								} 
								else 
								{
									ActivityCompat.requestPermissions(MyMsgActivity.this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
								}
							} 
							else 
							{
								openCamera();
							}
						}
						}, 
						new QQDialog.Button2Listener() 
						{
						@Override
						public void onButton2() 
						{
							// The gallery path follows the same pattern with READ_EXTERNAL_STORAGE
							// and REQUEST_READ_CAMERA.
							if (ActivityCompat.checkSelfPermission(MyMsgActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
							{
								if (ActivityCompat.shouldShowRequestPermissionRationale(MyMsgActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE))
								{
									new AlertDialog(MyMsgActivity.this).builder()
									.setTitle("温馨提示")
									.setCancelable(false)
									.setMsg(getString(R.string.read_camera_permission_message))
									.setPositiveButton("确定", new View.OnClickListener() 
									{
										@Override
										public void onClick(View arg0) 
										{
											ActivityCompat.requestPermissions(MyMsgActivity.this,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ_CAMERA);
										}
									}).show();
								} 
								else 
								{
									ActivityCompat.requestPermissions(MyMsgActivity.this,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ_CAMERA);
								}
		
							} 
							else 
							{
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setType("image/*");
								// Request code 2 sends the pick to the gallery branch of
								// onActivityResult.
								startActivityForResult(intent, 2);
							}
						}
					});
				} 
				else 
				{
					showToastMsg(R.string.myself_select_header_no_sd);
				}
			default:
				break;
		}
	}

	/**
	 * Builds a timestamped file under external storage/package name/image and registers it in
	 * MediaStore through its DATA column. It then asks the camera to write into the content URI
	 * that comes back. That URI goes into imageUri, because the camera branch of onActivityResult
	 * uses it rather than the result intent.
	 */
	private void openCamera() 
	{
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ getPackageName()
				+ File.separator + "image";
		File file = new File(path);
		if (!file.exists()) 
		{
			// mkdirs also creates missing parent folders; its return value is not checked.
			file.mkdirs();
		}
		File imgFile = new File(path, System.currentTimeMillis() + "_imgage.jpg");
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
		imageUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		this.startActivityForResult(intent, 1);
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		// A grant opens the matching picker at once. After a denial, if
		// shouldShowRequestPermissionRationale now returns false, the user has chosen not to be
		// asked again, so a dialog points to the app's settings. A denial while a rationale is
		// still due matches no branch, and neither does an empty grantResults, as when the request
		// is interrupted.
		if (requestCode == REQUEST_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		{
			openCamera();
		} 
		else if (requestCode == REQUEST_READ_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		{
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		}
		else if (requestCode == REQUEST_CAMERA && grantResults.length == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) 
		{
			new AlertDialog(MyMsgActivity.this).builder()
			.setTitle("温馨提示")
			.setMsg("程序无法打开相机,请打开程序的相机权限")
			.setPositiveButton("去设置", 
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					IntentUtil.openAppPermissionSetting(MyMsgActivity.this);
				}
			}).setNegativeButton("取消", null).show();
		}
		else if (requestCode == REQUEST_READ_CAMERA && grantResults.length == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) 
		{
			new AlertDialog(MyMsgActivity.this).builder()
			.setTitle("温馨提示")
			.setMsg("程序无法打开相册,请打开程序的存储空间权限")
			.setPositiveButton("去设置", 
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					IntentUtil.openAppPermissionSetting(MyMsgActivity.this);
				}
			})
			.setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 更换性别
	 * @param sex 性别
	 */
	private void changeSex(final String sex) 
	{
		// If the network check fails, nothing is sent.
		if (isNetworkOk(true)) 
		{
			Map<String, String> paramMap = new HashMap<>();
			// Only usex is set in this setUserInfo call; uid and userflag identify the user.
			paramMap.put("usex", sex);
			paramMap.put("uid", user_id);
			paramMap.put("userflag", getUserFlag());
			paramMap.put("command", "setUserInfo");
			Request request = new Request("http://203.0.113.10/cgi/epaytripMain.php", paramMap);
			request.setCallback(new JsonCallback() 
				{
					@Override
					public void onSuccess(JSONObject resObj) 
					{
						// Only code 200 counts as success. The new value is cached first, and the
						// label is then derived through getUsex, in the same way as onResume.
						if (resObj.optInt("code") == 200) 
						{
							AppCache.putString("usex", sex);
							String mSex = getUsex().equals("2") ? "女" : "男";
							genderView.setValue(mSex);
							toastView.setToastText("保存成功");
							toastView.showToast();
						} 
						else 
						{
							toastView.setToastText("保存失败");
							toastView.showToast();
						}
					}
					@Override
					public void onFailure(AppException ex) 
					{
						super.onFailure(ex);
						toastView.setToastText("保存失败");
						toastView.showToast();
					}
				});
			RequestManager2.getRequestManager().addRequest(request);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick leaves everything unchanged.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
				case 1:
					// Camera result: imageUri was already set by openCamera before the capture
					// started.
					setPhoto();
					break;
				case 2:
					// Gallery result: the picked content URI replaces imageUri before cropping.
					imageUri = data.getData();
					setPhoto();
					break;
				default:
					break;
			}
		}
	}

	private void setPhoto() 
	{
		// The URI is turned into a path string for ClipPictureActivity, which also receives the
		// value 4.
		String image_url = SystemTool.changeUri(this, imageUri);
		ClipPictureActivity.lancherActivity(this, image_url, 4);
	}
	
	@Override
	public void onBack() 
	{
		finish();
	}

	public static void launchActivity(Activity context) 
	{
		Intent mIntent = new Intent(context, MyMsgActivity.class);
		// Started for a result with request code 100, so the caller's onActivityResult runs when
		// this page closes.
		context.startActivityForResult(mIntent, 100);
	}
	
	public void showQQdialog(String text1, String text2,QQDialog.Button1Listener buttonlistener1,QQDialog.Button2Listener buttonlistener2) 
	{
		// Only one dialog is ever built. Later calls relabel it and swap in the new listeners, and
		// calls made while it is showing are ignored. For example, opening gender (男/女) and then
		// the avatar reuses the same instance with 拍照/相册中选取.
		if(qqdialog==null)
		{
			qqdialog = new QQDialog(this,text1, text2, buttonlistener1, buttonlistener2);
			qqdialog.show();
		}
		else if(!qqdialog.isShowing())
		{
			qqdialog.setPicText(text1);
			qqdialog.setTakepicText(text2);
			qqdialog.setButton1Listener(buttonlistener1);
			qqdialog.setButton2Listener(buttonlistener2);
			qqdialog.show();
		}
	}

}
