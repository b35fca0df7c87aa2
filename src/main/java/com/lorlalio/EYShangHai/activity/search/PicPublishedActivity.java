/*
 * Lets the user write a review with an optional star rating and up to nine pictures, then posts it
 * to the server as a multipart request. A caller starts it through the static launcher, whose
 * extras set the title, posting code, review type and whether the stars and picture grid are
 * shown. Pictures come from the camera or an image selector into the shared path list, which the
 * grid adapter displays and the upload reads. Before sending, each picture over 200 KB is copied
 * to a temporary file and recompressed there. A horizontal progress dialog tracks the upload and
 * can cancel it by request tag.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.adapter.PicPublishedAdapter;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.common.SystemTool;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.FileUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.ValidateUtil;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.widget.NoScrollGridView;
import com.lorlalio.EYShangHai.widget.QQDialog;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 点评：图片发布界面
 */
public class PicPublishedActivity extends BaseActivity implements OnClickListener {
    /**
     * Bundle keys shared by the launcher and onCreate; the "code" and "KEY_SM_CODE_TYPE" keys are
     * written as literals in both places and must stay in step.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_IS_SHOW_STAR = "KEY_IS_SHOW_STAR";
    private static final String KEY_IS_ADD_IMG = "KEY_IS_ADD_IMG";
    private String title = "";
    //帖子发布用的code
    private String code = "";
    //点评类型
    private int smCodeType = SMCodeType.SMCodeTypeZdc.ordinal();
    private View rootView = null;
    private EditText et_comment;
    private RatingBar rb_comment;
    private NoScrollGridView noScrollgridview;
    private InputMethodManager imm;
    private TextView tv_title;
    /**
     * Set just before a request is queued and cleared by its callbacks; the publish button ignores
     * taps while it is true, so one review is not sent twice.
     */
    private boolean isPosting = false;
    private ProgressDialog progressDialog = null;
    private TitleView titleView = null;
    private TextView recommend_textView;

    /**
     * 获取结果
     * @param activity
     */
    public static void startActivityForResult(Activity activity, int requestCode, String title, String code, int smCodeType, boolean israteBar, boolean isAddpic) {
        // Packs the extras that onCreate reads back: israteBar controls the rating bar and its
        // label, isAddpic the picture grid.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString("code", code);
        bundle.putInt("KEY_SM_CODE_TYPE", smCodeType);
        bundle.putBoolean(KEY_IS_SHOW_STAR, israteBar);
        bundle.putBoolean(KEY_IS_ADD_IMG, isAddpic);
        IntentUtil.intentForResult(activity, PicPublishedActivity.class, requestCode, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = AppApplication.getInstance().getInputMethodManager();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.pic_published_activity);
        // These defaults apply only when the intent has no extras at all, which shows the grid and
        // hides the stars; with extras present, a missing picture flag reads as false and hides
        // the grid.
        boolean isShowStar = false;
        boolean isAddImg = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            code = bundle.getString("code");
            smCodeType = bundle.getInt("KEY_SM_CODE_TYPE");
            isShowStar = bundle.getBoolean(KEY_IS_SHOW_STAR, false);
            isAddImg = bundle.getBoolean(KEY_IS_ADD_IMG, false);
        }
        // init must run after setContentView, because it looks up views of this layout.
        init(isShowStar, isAddImg);
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the two permission requests made from the picker dialog: a single granted entry
        // continues straight into the action the user chose, so they need not tap again; a denial
        // does nothing here.
        if (requestCode == PERMISSION_READ_EXTERNAL_STORAGE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.open(PicPublishedActivity.this, getImageConfig());
        } else if (requestCode == PERMISSION_CAMERA && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCameraAction();
        }
    }


    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent(Context context) {
        // Opens this app's system details page so the user can grant a permission from settings.
        // From API 9 the public settings action with a package URI is used; older releases get the
        // settings app's details screen by class name. NEW_TASK lets the intent start from any
        // context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Camera output file, kept between showCameraAction and onActivityResult, which either adds it
     * to the list or removes it when the shot is cancelled.
     */
    private File tempFile;
    public static final int REQUEST_CAMERA = 1;
    /**
     * Request codes for the two permission prompts, matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 0X05;
    public static final int PERMISSION_CAMERA=0X06;

    private void showCameraAction() {
        // 跳转到系统照相机
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            tempFile = FileUtils.createTmpFile(this, "/ImageSelector/Pictures");
            // A MediaStore row is inserted that points at the temp file, and its content URI is
            // passed as EXTRA_OUTPUT so the camera app writes the full image into that file. If
            // the capture is cancelled, onActivityResult deletes both the row and the file.
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Looks up and wires every view; isShowStar and isAddImg only decide visibility.
     */
    public void init(boolean isShowStar, boolean isAddImg) {
        rootView = findViewById(R.id.rootView);
        rootView.setOnClickListener(this);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.gv_pic_published);
        // A transparent selector removes the default highlight drawn over tapped cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PicPublishedAdapter(this);
        // Fills the adapter with the current path list, which is empty on first creation.
        adapter.update(path);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A position equal to the number of pictures is treated as the cell after the last
                // picture and opens the camera-or-album choice; any other position opens the
                // preview screen for that picture along with the whole list.
                if (arg2 == path.size()) {
                    showQQdialog("拍照", "相册中选取", new QQDialog.Button1Listener() {
                        @Override
                        public void onButton1() {
                            // The camera adds one picture at a time, so the nine-picture cap is
                            // checked here; the album path relies on the selector's own limit of
                            // nine set in getImageConfig.
                            if (path.size() >= 9) {
                                showToastMsg("只能选取9张图片~");
                            } else {
                                // If the permission is held, the camera opens at once. If the
                                // platform says a rationale should be shown, a dialog explains and
                                // then requests it, with the answer arriving in
                                // onRequestPermissionsResult. In every other case the user is sent
                                // to the app's settings page.
                                if (ActivityCompat.checkSelfPermission(PicPublishedActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    //判断是否具有权限
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(PicPublishedActivity.this, Manifest.permission.CAMERA)) {
                                        //判断是否需要向用户解释为什么需要申请该权限
                                        //自定义文案呈现对话框，不要灰常简单的强制弹框索取
                                        new AlertDialog(PicPublishedActivity.this).builder().setTitle("温馨提示").setCancelable(false).setMsg(getString(R.string.camera_permission_message)).setPositiveButton("确定", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityCompat.requestPermissions(PicPublishedActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                                            }
                                        }).show();
                                    } else {
                                        //引导用户去设置界面开启权限
                                        new AlertDialog(PicPublishedActivity.this).builder().setTitle("温馨提示").setMsg("程序无法打开相机,请打开程序的相机权限").setPositiveButton("去设置", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getAppDetailSettingIntent(PicPublishedActivity.this);
                                            }
                                        }).setNegativeButton("取消", null).show();
                                    }
                                } else {
                                    showCameraAction();
                                }
                            }
                        }
                    }, new QQDialog.Button2Listener() {
                        @Override
                        public void onButton2() {
                            // Same three-way permission flow, for storage access before opening
                            // the image selector.
                            if (ActivityCompat.checkSelfPermission(PicPublishedActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //判断是否具有权限
                                if (ActivityCompat.shouldShowRequestPermissionRationale(PicPublishedActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    //判断是否需要向用户解释为什么需要申请该权限
                                    //自定义文案呈现对话框，不要灰常简单的强制弹框索取
                                    new AlertDialog(PicPublishedActivity.this).builder().setTitle("温馨提示").setCancelable(false).setMsg(getString(R.string.read_camera_permission_message)).setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityCompat.requestPermissions(PicPublishedActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_EXTERNAL_STORAGE);
                                        }
                                    }).show();
                                } else {
                                    //引导用户去设置界面开启权限
                                    new AlertDialog(PicPublishedActivity.this).builder().setTitle("温馨提示").setMsg("程序无法打开相册,请打开程序的存储空间权限").setPositiveButton("去设置", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getAppDetailSettingIntent(PicPublishedActivity.this);
                                        }
                                    }).setNegativeButton("取消", null).show();
                                }
                            } else {
                                ImageSelector.open(PicPublishedActivity.this, getImageConfig());
                            }
                        }
                    });
                } else {
                    PicSeePhotoActivity.launchActivityForResult(PicPublishedActivity.this, arg2, path);
                }
            }
        });
        // Hidden with GONE, so the grid takes no space when pictures are not allowed.
        if (isAddImg) {
            noScrollgridview.setVisibility(View.VISIBLE);
        } else {
            noScrollgridview.setVisibility(View.GONE);
        }
        titleView = ((TitleView) findViewById(R.id.titleView));
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                PicPublishedActivity.this.finish();
            }
        });
        // The title bar's function view serves as the publish button.
        TextView funtionBtn = titleView.getFunctionView();
        funtionBtn.setVisibility(View.VISIBLE);
        funtionBtn.setText("发布");
        funtionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPosting) {//判断是否发布
                    return;
                }
                // The text is trimmed only for this emptiness check; the untrimmed text is what
                // gets sent.
                if (et_comment.getText().toString().trim().isEmpty()) {
                    showToastMsg("评论内容不能为空！");
                    return;
                }
                // The user id comes from shared preferences and falls back to an empty string when
                // absent.
                if (isNetworkOk(true)) {
                    String uid = SP.getString("user_id", "");
                    upLoadImg("http://203.0.113.10/cgi/epaytripMain.php", et_comment.getText().toString(), rb_comment.getRating(), path, code, smCodeType, uid);
                }
            }
        });
        // Views used by the publish listener are looked up after it is attached; this works
        // because the listener only runs on a later tap.
        et_comment = (EditText) findViewById(R.id.et_pic_published);
        recommend_textView = (TextView) findViewById(R.id.text);//推荐指数
        // Initial label text, the same phrase the rating bands give for a rating above 3 up to 4.
        recommend_textView.setText("值得一去");
        rb_comment = (RatingBar) findViewById(R.id.rb_pic_published);
        rb_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each band covers values above the previous whole star up to the next: 0 clears
                // the label, 1 shows "千万别去", and 3.5 falls in the band above 3 up to 4 and shows
                // "值得一去".
                if (rating == 0) {//没有推荐指数
                    recommend_textView.setText("");
                } else if (rating <= 1) {//千万别去
                    recommend_textView.setText("千万别去");
                } else if (rating <= 2) {//不推荐
                    recommend_textView.setText("不推荐");
                } else if (rating <= 3) {//一般般
                    recommend_textView.setText("一般般");
                } else if (rating <= 4) {//值得一去
                    recommend_textView.setText("值得一去");
                } else if (rating <= 5) {//必须推荐
                    recommend_textView.setText("必须推荐");
                }
            }
        });
        // The rating bar and its label always share visibility.
        if (isShowStar) {
            rb_comment.setVisibility(View.VISIBLE);
            recommend_textView.setVisibility(View.VISIBLE);
        } else {
            rb_comment.setVisibility(View.GONE);
            recommend_textView.setVisibility(View.GONE);
        }
        titleView.setTitle("写评论");
        tv_title = ((TextView) findViewById(R.id.tv_pic_published_title));
        tv_title.setText(title);
    }

    /**
     * Selected picture paths in display order: grid positions index into it, the selector starts
     * from it, and upLoadImg sends it in this order.
     */
    private ArrayList<String> path = new ArrayList<String>();
    private PicPublishedAdapter adapter;

    //设置相册选择上限
    private ImageConfig getImageConfig() {
        // Multi-select capped at nine; passing path preselects the pictures already chosen, and
        // the selector's result replaces the list in onActivityResult. The folder matches the one
        // showCameraAction and copyToTmp write to.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .mutiSelect()
                .mutiSelectMaxSize(9)
                .pathList(path)// 设置选择图片的集合
                .filePath("/ImageSelector/Pictures")
                .build();
        return imageConfig;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:// 隐藏键盘
                // Fetched locally from the system service rather than through the imm field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                break;
            // The header back button shows the same exit confirmation as the hardware back key.
            case R.id.btn_share_header_reback_reback:
                backDialog();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each first touch, the keyboard is hidden when ValidateUtil judges the touch to fall
        // outside the focused view, and the event is then dispatched normally. Other events go to
        // the window and, if it does not handle them, to onTouchEvent, the Activity's usual route
        // without the onUserInteraction hook.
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
        return onTouchEvent(ev);
    }

    private AlertDialog loginDialog;


    /**
     * 显示退出时选择对话框
     */
    private void backDialog() {
        // Each call builds a new dialog. Confirming calls FileUtils.deleteDir and then finishes;
        // cancelling keeps the draft open.
        loginDialog = new AlertDialog(this);
        loginDialog.builder().setTitle("是否确定退出编辑").setMsg(" ").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.deleteDir();
                finish();
            }
        }).setNegativeButton("取消", null).show();
    }


    /**
     * 上传图片评论
     * @param url
     * @param et_comment 此处时对评论的内容
     * @param pathList
     * @param code
     * @param smCodeType
     * @param userId
     */
    public void upLoadImg(String url, String et_comment, float commentCount, ArrayList<String> pathList, String code, int smCodeType, String userId) {
        Map<String, String> data = new HashMap<String, String>();
        Map<String, String> fileData = new HashMap<String, String>();
        // The length check runs before any file work, so a rejected review leaves no temporary
        // copies behind.
        if (et_comment.length()> 1000) {
           showToastMsg("评论字数最多500字");
            return;
        }
        // Form fields for the server: "inp" is the rating as a float string such as "4.0", "type"
        // is the review type number, and "inpressionName" is the title from the launcher.
        data.put("command", "setRevue");
        data.put("code", code);
        data.put("inp", commentCount + "");
        data.put("uid", userId);
        data.put("revue", et_comment);
        data.put("inpressionName", title);
        data.put("type", smCodeType + "");
        // Each picture is sent under an indexed key, so two pictures give upfile[0] and upfile[1].
        // A picture that cannot be copied, or that is missing after compression, stops the whole
        // post with a toast before isPosting is set.
        for (int i = 0; i < pathList.size(); i++) {
            String upPath = copyToTmp(pathList.get(i));
            if (upPath == null) {
                showToastMsg("图片处理失败,请稍候再试");
                return;
            }
            fileData.put("upfile[" + i + "]", upPath);
            // ImageSize overwrites upPath in place; copyToTmp returns the original path only for
            // files at or under 200 KB, which ImageSize leaves untouched, so the user's own files
            // stay as picked.
            ImageSize(upPath);
            if (!new File(upPath).exists()) {
                showToastMsg("图片处理失败,请稍候再试");
                return;
            }
        }
        // The request gets a 15 second timeout, progress callbacks and the class name as tag,
        // which the progress dialog's cancel button uses to cancel it.
        isPosting = true;
        Request request = new Request(url, data, fileData);
        request.setTimeout(15000);
        request.setNeedProgressUpdate(true);
        request.setTag(PicPublishedActivity.class.getName());
        request.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                isPosting = false;
                // progressDialog is created by showUpDataProgressDialog, called right after the
                // request is queued; each callback dismisses it.
                progressDialog.dismiss();
                String code = result.optString("code");
                // Success is judged only by the response's "code" field equalling the string
                // "200"; any other value keeps the form open so the user can try again.
                if (!code.equals("200")) {
                    showToastMsg("评论失败,请稍候再试");
                } else {
                    showToastMsg("评论成功");
                    finish();
                    FileUtils.deleteDir();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                isPosting = false;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(AppException exception) {
                super.onFailure(exception);
                progressDialog.dismiss();
                isPosting = false;
            }

            @Override
            public void onProgressUpdate(int currentLength, int totleLength) {
                super.onProgressUpdate(currentLength, totleLength);
                // The percentage is scaled before dividing to keep integer precision: 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                int temp = currentLength * 100;
                int currentProgress = temp / totleLength;
                isPosting = false;
                progressDialog.setProgress(currentProgress);
            }
        });
        RequestManager2.getRequestManager().addRequest(request);
        showUpDataProgressDialog();
    }

    private String copyToTmp(String src) {
        // Files up to 200 KB are sent as they are. Larger ones are byte-copied in 8 KB chunks into
        // a new temp file for ImageSize to overwrite; null on any I/O error tells upLoadImg to
        // stop.
        if (SystemTool.judgeFile(src) <= 1024 * 200) {
            return src;
        }
        try {
            File dest = FileUtils.createTmpFile(this, "/ImageSelector/Pictures");
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void ImageSize(String path) {
        // Recompresses the file at path in place, repeating until it is 200 KB or less or no
        // longer shrinks.
        long size = SystemTool.judgeFile(path);//获取图片大小
        int men = 1024 * 200;//200kb
        if (size > men) {//大于200kb
            // co counts the whole 200 KB blocks in the file and picks the JPEG quality (10 - co -
            // 1) * 10: a 600 KB file gives co 3 and quality 60. Above nine blocks the quality is
            // fixed at 30.
            int co = (int) (size / men);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode only reads the image bounds; inSampleSize is then chosen for a 480
            // by 800 target so the full decode loads a reduced bitmap.
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = SystemTool.calculateInSampleSize(opts, 480, 800);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (co > 9) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, (10 - co - 1) * 10, baos);//压缩图片
            }
            // While the output is at least 400 KB (its size divided by 200 KB in integers must
            // exceed 1), each pass lowers quality by another 10, stopping when co reaches 8 at
            // quality 10; from co 3 the qualities run 60, 50, 40, 30, 20, 10.
            while (baos.toByteArray().length / men > 1 && co < 8) {
                baos.reset();
                co++;
                bitmap.compress(Bitmap.CompressFormat.JPEG, (10 - co - 1) * 10, baos);
            }
            FileOutputStream fos;
            try {
                // If the write fails the file is deleted, so upLoadImg's existence check catches
                // it and stops the post.
                fos = new FileOutputStream(path);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                new File(path).delete();
                return;
            }
            // Runs again on the rewritten file while the output came out smaller than the input;
            // the next run ends at once if the file is now 200 KB or less.
            if (baos.size() < size) {
                ImageSize(path);
            }
        }
    }

    /**
     * 显示上传的ProgressDialog
     */
    private void showUpDataProgressDialog() {
        // Built once and reused across uploads. Because it cannot be cancelled by touch or back,
        // only its cancel button or the request callbacks close it; the button also cancels every
        // queued request tagged with this class name.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("正在上传请稍后...");
            progressDialog.setMessage("准备上传...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消上传", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                    RequestManager2.getRequestManager().cancel(PicPublishedActivity.class.getName());
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the exit confirmation. Returning false without calling super
        // skips the Activity's own back handling in onKeyDown, so leaving goes through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backDialog();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results change the selection. A result with code 100 carries a "lists" array
        // that replaces the whole list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                ArrayList<String> imgs = data.getStringArrayListExtra("lists");
                path.clear();
                path.addAll(imgs);
                adapter.update(imgs);
                noScrollgridview.invalidate();
            } else if (requestCode == 1){
                if (tempFile != null){
                    path.add(tempFile.getAbsolutePath());
                    adapter.update(path);
                    noScrollgridview.invalidate();
                }else if (tempFile != null && tempFile.exists()){
                    tempFile.delete();
                }
            } else {
                // Any other OK result is read as the image selector's "select_result" list, which
                // replaces path entirely, since the selector was given the current list to start
                // from. The loop variable hides the path field only inside the loop.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                for (String path : pathList) {
                    Log.d("ImagePathList", path);
                }
                path.clear();
                path.addAll(pathList);
                adapter.update(pathList);
                noScrollgridview.invalidate();
            }
        } else if (requestCode == REQUEST_CAMERA && tempFile != null) {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempFile.getAbsolutePath()});
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    protected QQDialog qqdialog;

    public void showQQdialog(String text1, String text2, QQDialog.Button1Listener listener1, QQDialog.Button2Listener listener2) {
        // Only one dialog is kept. If it is already showing, the call does nothing and the new
        // texts and listeners are dropped; otherwise they replace the old ones before it is shown.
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

    /**
     * Image loader the selector uses to draw its thumbnails, through Glide with a placeholder and
     * a center crop.
     */
    public class GlideLoader implements ImageLoader {

        @Override
        public void displayImage(final Context context, String path, final ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .placeholder(R.mipmap.imageselector_photo)
                    .centerCrop()
                    .into(imageView);
        }
    }
}
