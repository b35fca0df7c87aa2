/*
 * Lets the user create a trip or edit an existing one (title, start date, day count, summary and
 * cover image), then sends the result to a server and hands the saved TripBean back to the caller.
 * onCreate reads the launch extras and fills the form either with defaults (initAddView) or from
 * the passed TripBean (getDate, then initView). Clicks open a day picker, a date picker or a
 * camera/album chooser whose permission and activity results end in bitmapFactory, which stores a
 * scaled bitmap and marks the image as changed. The confirm button then picks one of three
 * requests: create, multipart update with the new cover, or JSON update. The fields days,
 * imageUri, resizeBitmap and isImageChange carry state between these callbacks.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.CreateTripResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.request.CreateTripRequest;
import com.lorlalio.EYShangHai.bean.request.UpdateTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.FileUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.contribute.Bimp;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.DatePickerPopWin;
import com.lorlalio.EYShangHai.view.SinglePickerPopWin;
import com.lorlalio.EYShangHai.widget.QQDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the click listener of every form view; onClick dispatches on the view id.
 */
public class TripSettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code that lancherActivity uses when it starts this screen for a result.
     */
    private static final int COPY_REQUEST = 0x1635;
    /**
     * Result code set after a successful update on either update path; the create path uses 1006
     * instead.
     */
    private static final int COPY_RESULT = 0x4d2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture Uri if the activity was recreated while the camera app was in
        // front. Without it, the REQUEST_CAMERA result would reach setPhoto with a null Uri.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // Must come before initView or initAddView, because both look up their views with
        // findViewById.
        setContentView(R.layout.activity_trip_setting);
        
        initToolbar();
        // Both flags default to false, so a launch without them, as from lancherActivity, opens in
        // edit mode.
        isCopyTrip = getIntent().getBooleanExtra("isCopyTrip", false);
        isAddTrip = getIntent().getBooleanExtra("isAddTrip", false);
        // getExtras() must be non-null here. In edit mode tripBean must also be non-null, because
        // getDate and initView dereference it; add mode never reads it.
        tripBean = (TripBean) getIntent().getExtras().getSerializable("tripBean");
        String areaName = getIntent().getStringExtra("areaName");

        if (isAddTrip) {
            initAddView(areaName);
            setToolBarTitle("新增行程");
        } else {
            // Must run before initView, which copies mDate into the date field.
            getDate();
            initView();
            setToolBarTitle("行程设置");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore in onCreate; it keeps the pending camera output Uri across
        // recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Turns the server's compact start day into the dashed form the date picker uses, e.g.
     * "12345678" becomes "1234-56-78". Values of 7 characters or fewer leave mDate null, so the
     * date field starts empty; characters after the eighth are dropped.
     */
    private void getDate() {
        if(tripBean.getStartDay().length() > 7){
            mDate = tripBean.getStartDay().substring(0, 4) + "-" + tripBean.getStartDay().substring(4, 6) + "-" +
                    tripBean.getStartDay().substring(6, 8);
        }
    }

    @Override
    public void onClick(View v) {
        // The city and title views are also registered, but they match no case, so clicking them
        // does nothing here.
        switch (v.getId()) {
            case R.id.select_dates:
                selectDate();
                break;
            case R.id.select_days:
                selectDays();
                break;
            case R.id.select_img:
                settingImage();
                break;
            case R.id.btn_confirm:
                // Add mode always creates. Edit mode uploads a new cover only if onActivityResult
                // set isImageChange; otherwise it sends the JSON update, which keeps the old cover
                // URL.
                if (isAddTrip) {
                    createTripRequest();
                } else {
                    if (isImageChange) {
                        updateTripRequestHavaImage();
                    } else {
                        updateTripRequest();
                    }
                }
                break;
        }
    }

    /**
     * 新建行程
     */
    private void createTripRequest() {
        // days stays 0 in add mode until the day picker is used, because initAddView never sets
        // it.
        if (days == 0) {
            showToastMsg("请选择天数~");
        } else {
            if (isNetworkOk(true)) {
                showProgressDialog();
                CreateTripRequest createTripRequest = new CreateTripRequest();
                // An empty title falls back to a generated name, e.g. days = 3 gives "上海3日游".
                if (TextUtils.isEmpty(selectTitle.getText())) {
                    createTripRequest.travelName = "上海" + days + "日游";
                } else {
                    createTripRequest.travelName = "" + selectTitle.getText().toString();
                }
                createTripRequest.travelDay = days;
                createTripRequest.summary = selectTheme.getText().toString();
                // Removes the dashes again, so the server gets the compact form that getDate
                // splits.
                createTripRequest.startDay = selectDate.getText().toString().replace("-", "");
                createTripRequest.userId = getUserId_2();
                showProgressDialog();
                // The JSON body is serialized from createTripRequest, and the reply is parsed into
                // CreateTripResponse and delivered with the request code given here.
                HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/createMaster", createTripRequest,
                        CreateTripResponse.class, MainUrl.CODE_POST_CREATE_UPDATE_TRIP, new HttpLoader.ResponseListener() {
                            @Override
                            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                hideProgressDialog();
                                // CODE_POST_CREATE_UPDATE_TRIP is the code passed to post a few lines up and is only
                                // echoed back here. The update request uses the same code.
                                if (requestCode == MainUrl.CODE_POST_CREATE_UPDATE_TRIP) {
                                    // Any other response type is ignored, and the screen stays
                                    // open.
                                    if (response instanceof CreateTripResponse) {
                                        CreateTripResponse travelBySeqResponse = (CreateTripResponse) response;
                                        TripBean tripBean = travelBySeqResponse.data;
                                        // Only code 200 with a non-null data trip counts as
                                        // success; any other code is shown to the user, and the
                                        // screen stays open.
                                        if (travelBySeqResponse.getCode() == 200 && tripBean != null) {
                                            //跳转传值
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("tripBean", tripBean);
                                            // The isAdd flag, together with result code 1006, lets
                                            // the caller tell a newly created trip apart from the
                                            // updates, which return COPY_RESULT without this flag.
                                            bundle.putBoolean("isAdd",true);
                                            Intent intent = new Intent();
                                            intent.putExtras(bundle);
                                            setResult(1006,intent);
                                            finish();
                                        } else {
                                            showToastMsg("请求错误:" + travelBySeqResponse.getCode());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onGetResponseError(int requestCode, VolleyError error) {
                                // A network error only closes the progress dialog; no message is
                                // shown, and the form remains for a retry.
                                hideProgressDialog();
                            }
                        }, false);
            }
        }
    }

    /**
     * 拍照或者相册选择图片
     */
    private void settingImage() {
        // Both choices need external storage: the camera writes to a file under it, and the album
        // path asks for the read-storage permission.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            // Button 1 takes a photo with the camera; button 2 picks an image from the album.
            showQQdialog("拍照", "相册中选取", new QQDialog.Button1Listener() {
                @Override
                public void onButton1() {
                    if (ActivityCompat.checkSelfPermission(TripSettingActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Asking for a rationale returns false both before the first request and
                        // after "don't ask again". In both cases the else branch prompts; after
                        // "don't ask again" the refusal sends the user to the app settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(TripSettingActivity.this
                                , Manifest.permission.CAMERA)) {
                            // The explanation dialog cannot be cancelled, and only its confirm
                            // button triggers the permission request, whose answer arrives in
                            // onRequestPermissionsResult.
                            new AlertDialog(TripSettingActivity.this).builder().setTitle("温馨提示")
                                    .setCancelable(false)
                                    .setMsg(getString(R.string.camera_permission_message))
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityCompat.requestPermissions(TripSettingActivity.this
                                                    , new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                        }
                                    }).show();
                        } else {
                            ActivityCompat.requestPermissions(TripSettingActivity.this
                                    , new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    } else {
                        // Permission is already held, so the camera opens directly.
                        openCamera();
                    }
                }
            }, new QQDialog.Button2Listener() {
                @Override
                public void onButton2() {
                    // Same flow as the camera branch, with READ_EXTERNAL_STORAGE and
                    // REQUEST_READ_CAMERA.
                    if (ActivityCompat.checkSelfPermission(TripSettingActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(TripSettingActivity.this
                                , Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new AlertDialog(TripSettingActivity.this).builder().setTitle("温馨提示")
                                    .setCancelable(false)
                                    .setMsg(getString(R.string.read_camera_permission_message))
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityCompat.requestPermissions(TripSettingActivity.this
                                                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    REQUEST_READ_CAMERA);
                                        }
                                    }).show();
                        } else {
                            ActivityCompat.requestPermissions(TripSettingActivity.this
                                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_READ_CAMERA);
                        }
                    } else {
                        // REQUEST_READ_CAMERA serves both as the permission request code and as
                        // the activity request code, so both callbacks key on the same constant.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");// 相片类型
                        startActivityForResult(intent, REQUEST_READ_CAMERA);
                    }
                }
            });
        } else {
            // Without mounted storage, neither choice is offered.
            showToastMsg(R.string.myself_select_header_no_sd);
        }
    }


    /**
     * Reserves a MediaStore entry for a new photo file and asks the camera app to write the
     * full-size image there. Because of EXTRA_OUTPUT, the result intent's data is not read;
     * onActivityResult uses the imageUri field instead.
     */
    private void openCamera(){
        // The directory is <external storage>/<package name>/image; mkdirs creates any missing
        // parent folders, and its result is not checked.
        String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + getPackageName() + File.separator + "image";
        File dir = new File(photoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp makes each capture a new file, e.g. "<millis>_image.jpg".
        File file = new File(photoPath, System.currentTimeMillis() + "_image.jpg");
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Inserting a row with the DATA path yields a content Uri that the camera app can write to
        // and that openInputStream can later read.
        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // Acts only when exactly one permission came back; a denial after "don't ask again"
        // offers the app settings screen, any other denial leaves the screen unchanged.
        if (requestCode == REQUEST_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Camera permission granted: carry on as if it had been held from the start.
            openCamera();
        } else if (requestCode == REQUEST_READ_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Storage permission granted: open the album picker, as the granted branch of
            // settingImage does.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");// 相片类型
            startActivityForResult(intent, REQUEST_READ_CAMERA);
        } else if (requestCode == REQUEST_CAMERA && grantResults.length == 1
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // This dialog sets no cancelable flag and offers a cancel button that does nothing, so
            // the user can simply dismiss it.
            new AlertDialog(TripSettingActivity.this).builder().setTitle("温馨提示")
                    .setMsg("程序无法打开相机,请打开程序的相机权限")
                    .setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtil.openAppPermissionSetting(TripSettingActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        } else if (requestCode == REQUEST_READ_CAMERA && grantResults.length == 1
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog(TripSettingActivity.this).builder().setTitle("温馨提示")
                    .setMsg("程序无法打开相册,请打开程序的存储空间权限")
                    .setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtil.openAppPermissionSetting(TripSettingActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers leave the preview, imageUri and isImageChange untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The camera does not return the image, so the Uri stored by openCamera, or
                    // restored in onCreate, is decoded.
                    isImageChange = true;
                    setPhoto(imageUri);
                    break;
                case REQUEST_READ_CAMERA:
                    isImageChange = true;
                    if (data != null) {
                        // The picked image's Uri replaces the field, so later decoding reads the
                        // album file.
                        imageUri = data.getData();
                        setPhoto(imageUri);
                    }
                    break;
            }
        }

    }

    private void setPhoto(Uri uri) {
        // All previews go through bitmapFactory, which also fills resizeBitmap for the upload.
        bitmapFactory(uri);
    }


    /**
     * 根据图片路径获得bitmap
     *
     * @param uri
     */
    private void bitmapFactory(Uri uri) {
        /** 解析大图 **/
        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns
            // no bitmap.
            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            // If the stream cannot be opened, outWidth and outHeight stay at their defaults and
            // the size ratios below are computed from those.
            e.printStackTrace();
        }
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Ratios of image size to screen size, rounded up. Example: a 4000×3000 image on a
        // 1080×1920 screen gives yRatio = ceil(3000/1920) = 2 and xRatio = ceil(4000/1080) = 4, so
        // inSampleSize becomes 4. Subsampling happens only when both ratios exceed 1; a 800×3000
        // image gives xRatio 1 and is decoded at full size.
        int yRatio = (int) Math.ceil((float) options.outHeight / displayHeight);
        int xRatio = (int) Math.ceil((float) options.outWidth / displayWidth);
        // 如果超过指定大小的话就缩小相应的比例
        if (yRatio > 1 && xRatio > 1) {
            if (yRatio > xRatio) {
                options.inSampleSize = yRatio;
            } else {
                options.inSampleSize = xRatio;
            }
        }
        // The second pass decodes real pixels with the sample size chosen above.
        options.inJustDecodeBounds = false;
        try {
            Bitmap b = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            // resizeBitmap takes the ImageView's current pixel size, and
            // updateTripRequestHavaImage compresses this same bitmap for the upload, so the
            // uploaded cover has the view's dimensions.
            resizeBitmap = Bitmap.createScaledBitmap(b, selectImage.getWidth(), selectImage.getHeight(), false);
            // 根据定义的宽高进行一次缩放
            selectImage.setImageBitmap(resizeBitmap);
        } catch (FileNotFoundException e) {
            // If the stream cannot be opened here, the preview and resizeBitmap keep their
            // previous values.
            e.printStackTrace();
        }
    }

    /**
     * Edit mode: copies every field of tripBean into the form and sets days from the trip's day
     * count, so the confirm check for a day count passes without using the picker.
     */
    private void initView() {
        selectCitys = (TextView) findViewById(R.id.select_address);
        selectCitys.setText(tripBean.getDestinationName());

        selectTitle = (EditText) findViewById(R.id.select_title);
        selectTitle.setText(tripBean.getTravelName());

        selectDate = (TextView) findViewById(R.id.select_dates);
        selectDate.setText(mDate);

        selectDays = (TextView) findViewById(R.id.select_days);
        days = tripBean.getTravelDay();
        selectDays.setText(tripBean.getTravelDay() + "天");

        selectTheme = (EditText) findViewById(R.id.select_theme);
        selectTheme.setText(tripBean.getSummary());

        selectImage = (ImageView) findViewById(R.id.select_img);
        // The existing cover is loaded from the URL that MainUrl.UrlJavaImgAll builds from the
        // trip's url field.
        Glide.with(this).load(MainUrl.UrlJavaImgAll(tripBean.getUrl())).centerCrop().crossFade().dontTransform().into(selectImage);

        selectCitys.setOnClickListener(this);
        selectTitle.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        selectDays.setOnClickListener(this);
        selectImage.setOnClickListener(this);

        // initView runs from onCreate only when isAddTrip is false, so on that path the image
        // stays visible.
        if (isAddTrip) {
            selectImage.setVisibility(View.GONE);
        }

        Button button = (Button) findViewById(R.id.btn_confirm);
        button.setOnClickListener(this);
        // In copy mode a successful update leads on to TripActivity_copy, hence "下一步" instead of
        // the layout's default text.
        if(isCopyTrip){
            button.setText("下一步");
        }
    }

    /**
     * Add mode: starts with today's date and no day count, and derives city and title from
     * areaName.
     */
    private void initAddView(String areaName) {
        // DateUtils.getDate supplies today's date in the form the date picker and the
        // dash-stripping code expect.
        mDate = "" + DateUtils.getDate(new Date());
        selectCitys = (TextView) findViewById(R.id.select_address);

        selectTitle = (EditText) findViewById(R.id.select_title);

        selectCitys.setText(null);
        selectTitle.setText(null);

        // A non-empty areaName fills the city and a suggested title, e.g. "X" gives "X之游"; null or
        // empty leaves both blank.
        if (areaName != null) {
            if (!areaName.equals("")) {
                selectCitys.setText(areaName);
                selectTitle.setText(areaName + "之游");
            } else {
                selectCitys.setText(null);
                selectTitle.setText(null);
            }
        } else {
            selectCitys.setText(null);
            selectTitle.setText(null);
        }

        selectDate = (TextView) findViewById(R.id.select_dates);
        selectDate.setText(mDate);

        selectDays = (TextView) findViewById(R.id.select_days);
        // A placeholder only; days stays 0, so confirming before picking shows "请选择天数~".
        selectDays.setText("天数");

        selectTheme = (EditText) findViewById(R.id.select_theme);

        selectImage = (ImageView) findViewById(R.id.select_img);

        selectCitys.setOnClickListener(this);
        selectTitle.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        selectDays.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        // INVISIBLE hides the image but keeps its layout space; add mode never uploads a cover.
        selectImage.setVisibility(View.INVISIBLE);

        Button button = (Button) findViewById(R.id.btn_confirm);
        // Add mode always shows "下一步".
        button.setText("下一步");
        button.setOnClickListener(this);
    }


    /**
     * Opens a picker for the day count, from 1 to 100.
     */
    private void selectDays() {
        hideSoftKeyboard();
        // With no count chosen yet, the picker starts from 3; it receives daysNum - 1, e.g. "2".
        int daysNum = days;
        if (days == 0) {
            daysNum = 3;
        }
        SinglePickerPopWin pickerPopWin =
                new SinglePickerPopWin.
                        Builder(this, new SinglePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int selectedYear) {
                        // The callback's parameter name comes from the picker's listener, but the
                        // value is the chosen day count. It is stored in days, which all three
                        // requests send.
                        days = selectedYear;
                        selectDays.setText(days + "天");

                    }
                })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .btnTextSize(16)
                        .viewTextSize(18)
                        .minYear(1)
                        .maxYear(100)
                        .dateChose(daysNum - 1 + "")
                        .build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * Opens a date picker that starts at the date currently shown and rejects past dates.
     */
    private void selectDate() {
        hideSoftKeyboard();
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // One day is added to the start of the chosen day, so today is still allowed.
                // Today at 00:00 plus 24 h lies in the future and passes; yesterday at 00:00 plus
                // 24 h is today at 00:00, which is already past, so it is rejected.
                long selectLong = DateUtils.strtoDate(dateDesc + " 00:00:00").getTime() + (24 * 60 * 60 * 1000l);
                long nowLong = new Date().getTime();
                if (selectLong < nowLong) {
                    showToastMsg("不能选择已经过去的日期!");
                } else {
                    selectDate.setText(dateDesc);
                }
            }
        })
                .textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(18)
                .minYear(1970)
                .maxYear(2550)

                .dateChose(selectDate.getText().toString())
                .build();
        pickerPopWin.showPopWin(this);
    }


    /**
     * 宿主Activity Result方式
     * @param activity
     */
    public static void lancherActivity(final Activity activity,TripBean tripBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("tripBean",tripBean);
        IntentUtil.intentForResult(activity,TripSettingActivity.class,COPY_REQUEST,bundle);
    }



    /**
     * 更新行程带有图片
     */
    private void updateTripRequestHavaImage() {
        // A logged-out user gets the login dialog and nothing is sent; the same check is missing
        // in createTripRequest.
        if (!isLogin()) {
            loginDialog();
        } else {
            if (TextUtils.isEmpty(selectTitle.getText())) {
                showToastMsg("标题不能为空");
            } else {
                if (isNetworkOk(true)) {
                    showProgressDialog();
                    // Form text goes as string fields of a multipart request. seq, state,
                    // isRecommend and createDate come from the original trip; title, days, start
                    // day and summary come from the form.
                    Map<String, String> data = new HashMap<>();
                    data.put("seq", "" + tripBean.getSeq());
                    data.put("destinationCode", "");
                    // Destination is always sent as "上海" with an empty code, whatever the city
                    // field shows.
                    data.put("destinationName", "上海");
                    data.put("travelName", selectTitle.getText().toString());
                    data.put("travelDay", "" + days);
                    data.put("startDay", selectDate.getText().toString().replace("-", ""));
                    data.put("state", "" + tripBean.getState());
                    data.put("userId", getUserId_2());
                    data.put("isRecommend", "" + tripBean.getIsRecommend());
                    data.put("summary", selectTheme.getText().toString());
                    data.put("createDate", tripBean.getCreateDate());
                    Map<String, String> fileData = new HashMap<>();

                    FileOutputStream fos = null;
                    // The temporary JPEG goes directly into the external storage root, with a
                    // millisecond timestamp in its name so that successive uploads do not collide.
                    File file = new File(Environment.getExternalStorageDirectory().getPath());
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String picName = "EpaytripMap_" + System.currentTimeMillis() + ".jpg";
                    File newFile = new File(file.getAbsoluteFile(), picName);
                    // The file should be new, but any leftover with the same name is removed
                    // before writing.
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    try {
                        fos = new FileOutputStream(newFile);
                        //第一个参数：压缩格式,第二个参数：压缩比例（0-100）,第三个参数：用来存放压缩后图片的输出流。
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        // Flushing before the request is queued ensures the compressed bytes are
                        // in the file when the upload reads it.
                        fos.flush();
                        // The upload sends the file under the part name "file".
                        fileData.put("file", newFile.getAbsolutePath());
                        Request request = new Request("http://203.0.113.10/api/ggapp/travel/me/updateMasterAndUplaodCover",
                                data, fileData);
                        request.setCallback(new JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                hideProgressDialog();
                                // On code 200 the saved trip is parsed from the reply and returned
                                // with COPY_RESULT; any other code only shows a failure toast.
                                int resultCode = result.optInt("code");
                                if (resultCode == 200) {
                                    showToastMsg(R.string.share_save_success);
                                    TripBean  tb = parseToTripBean(result);
                                    //跳转传值
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("tripBean",tb);
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    setResult(COPY_RESULT,intent);
                                } else {
                                    showToastMsg(R.string.share_save_fail);
                                }
                                // The screen closes after any server reply, even a failure. The
                                // static Bimp lists and counter, plus the directory that
                                // FileUtils.deleteDir handles, are cleared on both the success and
                                // the failure callback.
                                finish();
                                FileUtils.deleteDir();
                                Bimp.drr.clear();
                                Bimp.bmp.clear();
                                Bimp.max = 0;
                            }

                            /**
                             * 解析json data数据到数据对象
                             * @param result
                             * @return
                             */
                            private TripBean parseToTripBean(JSONObject result) {
                                Gson gson = new Gson();
                                JSONObject object = result.optJSONObject("data");
                                // Gson maps the reply's data object onto TripBean by field name.
                                TripBean tripBean = gson.fromJson(object.toString(),TripBean.class);
                                return tripBean;
                            }

                            @Override
                            public void onFailure(AppException error) {
                                // Unlike onSuccess, a failure does not finish the screen, so the
                                // user can retry with the same form.
                                super.onFailure(error);
                                hideProgressDialog();
                                showToastMsg(R.string.share_save_fail);
                                FileUtils.deleteDir();
                                Bimp.drr.clear();
                                Bimp.bmp.clear();
                                Bimp.max = 0;
                            }
                        });
                        //发送请求
                        RequestManager2.getRequestManager().addRequest(request);
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        showToastMsg(R.string.share_save_fail);
                    } finally {
                        // Closing in finally covers both the queued and the failed path; the
                        // upload reads the file later by its path, not through this stream.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新行程
     */
    private void updateTripRequest() {
        // Same checks as the image update, but the body is a JSON object.
        if (!isLogin()) {
            loginDialog();
        } else {
            if (TextUtils.isEmpty(selectTitle.getText())) {
                showToastMsg("标题不能为空");
            } else {
                //检测网络
                if (isNetworkOk(true)) {
                    UpdateTripRequest updateTripRequest = new UpdateTripRequest();
                    updateTripRequest.seq = tripBean.getSeq();
                    updateTripRequest.destinationCode = "";
                    updateTripRequest.destinationName = "上海";
                    // Sending the existing cover URL keeps the current image when isImageChange is
                    // false.
                    updateTripRequest.url = tripBean.getUrl();
                    updateTripRequest.travelName = selectTitle.getText().toString();
                    updateTripRequest.travelDay = days;
                    updateTripRequest.startDay = selectDate.getText().toString().replace("-", "");
                    updateTripRequest.state = tripBean.getState();
                    updateTripRequest.userId = getUserId_2();
                    updateTripRequest.isRecommend = tripBean.getIsRecommend();
                    updateTripRequest.summary = selectTheme.getText().toString();
                    updateTripRequest.createDate = tripBean.getCreateDate();

                    showProgressDialog();
                    HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/updateMaster", updateTripRequest,
                            CreateTripResponse.class, MainUrl.CODE_POST_CREATE_UPDATE_TRIP, new HttpLoader.ResponseListener() {
                                @Override
                                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                    hideProgressDialog();
                                    // Create and update share this request code, so the check
                                    // accepts only replies to this screen's requests.
                                    if (requestCode == MainUrl.CODE_POST_CREATE_UPDATE_TRIP) {
                                        if (response instanceof CreateTripResponse) {
                                            CreateTripResponse travelBySeqResponse = (CreateTripResponse) response;
                                            TripBean tripBean = travelBySeqResponse.data;
                                            if (travelBySeqResponse.getCode() == 200 && tripBean != null) {
                                                // Copy mode forwards the saved trip to the copy
                                                // screen and closes without setting a result.
                                                // Otherwise the trip goes back to the caller with
                                                // COPY_RESULT.
                                                if(isCopyTrip){
                                                    // 行程修改成功后跳转到复制页面
                                                    TripActivity_copy.lancherActivity(TripSettingActivity.this,tripBean);
                                                    finish();
                                                }else {
                                                    //跳转传值
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("tripBean", tripBean);
                                                    Intent intent = new Intent();
                                                    intent.putExtras(bundle);
                                                    setResult(COPY_RESULT, intent);
                                                    finish();
                                                }
                                            } else {
                                                showToastMsg("请求错误:" + travelBySeqResponse.getCode());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onGetResponseError(int requestCode, VolleyError error) {
                                    // As in create, a failure only closes the progress dialog.
                                    hideProgressDialog();

                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Day count sent by every request; 0 means none chosen, which only add mode allows and
     * createTripRequest rejects.
     */
    private int days = 0;
    private TextView selectCitys;
    private EditText selectTitle;
    private TextView selectDate;
    private TextView selectDays;
    private EditText selectTheme;
    private ImageView selectImage;

    /**
     * Start date in dashed form, used as the date field's initial text.
     */
    private String mDate;

    /**
     * Trip passed in at launch; the update requests copy its seq, state, isRecommend, createDate
     * and url.
     */
    private TripBean tripBean;

    /**
     * Set from the intent in onCreate; it changes the button text and the action after a
     * successful update.
     */
    private boolean isCopyTrip = false;
    private boolean isAddTrip = false;
    /**
     * Set only in onActivityResult after a camera or album result; it selects the multipart
     * update.
     */
    private boolean isImageChange = false;
    /**
     * Content Uri of the last captured or picked image; saved in onSaveInstanceState.
     */
    private Uri imageUri;


    /**
     * Public codes shared by permission requests and activity results for the camera and the
     * album.
     */
    public static final int REQUEST_CAMERA = 1;   //相机
    public static final int REQUEST_READ_CAMERA = 2;   //相册
    /**
     * Scaled preview bitmap from bitmapFactory, compressed to JPEG for the cover upload.
     */
    private Bitmap resizeBitmap = null;

    private Button btnConfirm;

    /**
     * One chooser dialog, kept across calls.
     */
    protected QQDialog qqdialog;


    /**
     * 相机相册选择
     *
     * @param text1     字符1
     * @param text2     字符2
     * @param listener1 监听1
     * @param listener2 监听2
     */
    public void showQQdialog(String text1, String text2, QQDialog.Button1Listener listener1,
                             QQDialog.Button2Listener listener2) {
        // The first call builds the dialog with the given texts and listeners. Later calls reuse
        // it, replacing its texts and listeners before showing it again. If it is already on
        // screen, the call does nothing.
        if (qqdialog == null) {
            qqdialog = new QQDialog(this, text1, text2, listener1, listener2);
            qqdialog.show();
        } else if (!qqdialog.isShowing()) {
            qqdialog.setPicText(text1);
            qqdialog.setTakepicText(text2);
            qqdialog.setButton1Listener(listener1);
            qqdialog.setButton2Listener(listener2);
            qqdialog.show();
        }
    }
}
