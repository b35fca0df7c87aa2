/*
 * Lets the user pan and pinch-zoom a picture, then cuts out the centred square and uploads it as
 * the new avatar. The picture at the path extra is decoded at reduced size. After the image view
 * is laid out, the picture is scaled to cover the square and centred. Touch events on the overlay
 * change one shared matrix, which both the image view and clip() draw with, so the cut-out matches
 * what is on screen. A successful upload caches the returned picture URL, returns the local file
 * path with RESULT_OK and closes the screen.
 */
package com.lorlalio.EYShangHai.activity.personal.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.widget.ClipPictureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 头像裁剪：拖动、双指缩放图片，裁剪 ClipPictureView 中间正方形框内的部分，上传为新头像
 */
public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	private ImageView srcPic;
	private ClipPictureView clipview;
	private Bitmap bitmap;

	/**
	 * matrix is the live image transform that the view and clip() share. savedMatrix is a snapshot
	 * taken when a gesture starts. Each move rebuilds matrix from that snapshot, so changes never
	 * pile up.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	/**
	 * start is the drag anchor and mid is the pinch centre. oldDist is the finger spacing when the
	 * pinch began, so the zoom factor is current spacing divided by that.
	 */
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	/**
	 * zoom sends moves to scaling instead of dragging. matrixReady makes initMatrix run only once.
	 */
	private boolean zoom = false;
	private boolean matrixReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		srcPic = (ImageView) findViewById(R.id.src_pic);
		clipview = (ClipPictureView) findViewById(R.id.clipview);
		clipview.setOnTouchListener(this);
		findViewById(R.id.clip_ok).setOnClickListener(this);
		findViewById(R.id.clip_cancel).setOnClickListener(this);

		// A null path or an unreadable file gives null. The screen then closes before the layout
		// listener that needs the bitmap is added.
		bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			showToastMsg("图片读取失败");
			finish();
			return;
		}
		srcPic.setImageBitmap(bitmap);
		srcPic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// The view has no size during onCreate, so the first fit waits for a layout with
				// non-zero width. Later layouts are ignored so they don't reset the user's pan and
				// zoom.
				if (!matrixReady && v.getWidth() > 0) {
					initMatrix();
				}
			}
		});
	}

	/**
	 * 按屏幕大小缩小读取图片
	 */
	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		// The first pass reads only the size. The sample then doubles until the longer side
		// divided by it is at most 1600. For example, 5000 px goes 1, 2 (2500), 4 (1250), so 4. If
		// the file can't be read, the size is not positive, the loop never runs and the second
		// decode returns null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int max = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (max / sample > 1600) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片缩放到刚好盖住裁剪框，并居中
	 */
	private void initMatrix() {
		int width = srcPic.getWidth();
		int height = srcPic.getHeight();
		// side is the same square edge that clip() uses. Taking the larger ratio makes the image's
		// shorter side equal side, so the square is fully covered. For example, a 1000x500 bitmap
		// in a 1000-wide view gives side 800, ratios 0.8 and 1.6, and scale 1.6, which makes the
		// image 1600x800.
		float side = width * 8 / 10;
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the scaled image in the view. This also centres it on the crop square, because
		// the square is centred in the view too.
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
		srcPic.setImageMatrix(matrix);
		matrixReady = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event returns true, so the overlay keeps getting the rest of the gesture.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				zoom = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// If the fingers start closer than 10 px, zoom is not turned on and moves keep
				// dragging. This also keeps the later division by oldDist away from zero.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					zoom = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move starts again from the snapshot and applies the total change since the
				// gesture began. That is either the spacing ratio around the pinch midpoint
				// (spacing 100 to 150 gives 1.5x) or the finger's offset from start.
				matrix.set(savedMatrix);
				if (zoom && event.getPointerCount() > 1) {
					float scale = spacing(event) / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				} else if (!zoom) {
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				srcPic.setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				zoom = false;
				savedMatrix.set(matrix);
				// When one of two fingers lifts, the matrix is saved and the drag is re-anchored
				// on the finger that stays, so the image doesn't jump. keep is 1 when index 0
				// lifted, otherwise 0.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				start.set(event.getX(keep), event.getY(keep));
				break;
			default:
				break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clip_ok:
				upload(clip());
				break;
			case R.id.clip_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 取裁剪框(宽的8/10，居中的正方形)内的图像
	 */
	Bitmap clip() {
		int width = srcPic.getWidth();
		int height = srcPic.getHeight();
		// Uses the same side as initMatrix. The canvas is shifted so the square's top-left corner
		// becomes the origin, then the shared matrix is applied. For example, width 1000 and
		// height 1400 give side 800 and a shift of (-100, -300). Any part of the square the image
		// doesn't cover stays transparent.
		int side = width * 8 / 10;
		Bitmap clipped = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipped);
		canvas.translate(-width / 10, -(height - side) / 2);
		canvas.concat(matrix);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return clipped;
	}

	/**
	 * 保存裁剪后的头像并上传，成功后记下新的头像地址
	 */
	private void upload(Bitmap clipped) {
		// The crop is saved as a PNG to a time-stamped file in the cache dir. A write error shows
		// a toast and stops here.
		File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			showToastMsg("保存失败");
			return;
		}
		// The network check runs after the file is written. If it fails, nothing is sent and the
		// file stays in the cache.
		if (!isNetworkOk(true)) {
			return;
		}
		final String path = file.getAbsolutePath();
		String uid = getUserId_2();
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		Map<String, String> files = new HashMap<>();
		files.put("file", path);
		// The user id goes both at the end of the URL and in a form field. The image is sent under
		// the part name file.
		Request request = new Request(MainUrl.GET_MY_PHOTO_URL + uid, params, files);
		request.setCallback(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				hideProgressDialog();
				JSONObject datas = result.optJSONObject("datas");
				// Success needs code 200 and a datas object. The new URL is cached under
				// u_pic_url, and the local file path goes back to the caller under path.
				if (result.optInt("code") == 200 && datas != null) {
					AppCache.putString("u_pic_url", datas.optString("u_pic_url"));
					showToastMsg("头像上传成功");
					Intent data = new Intent();
					data.putExtra("path", path);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showToastMsg("头像上传失败");
				}
			}

			@Override
			public void onFailure(AppException e) {
				hideProgressDialog();
				showToastMsg("头像上传失败");
			}
		});
		// The dialog is shown before the request is queued, and both callbacks hide it.
		showProgressDialog();
		RequestManager2.getRequestManager().addRequest(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap is null if decoding failed, so it is checked before recycling.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Starts the screen for a result. The path extra is what onCreate decodes, and a successful
	 * upload returns RESULT_OK.
	 */
	public static void lancherActivity(Activity activity, String imagePath, int requestCode) {
		Intent intent = new Intent(activity, ClipPictureActivity.class);
		intent.putExtra("path", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}
}
