/*
 * An ImageView that draws through its own Matrix. setupView fits the drawable inside the view,
 * centres it and records that fit as minScale. A pinch scales around the fingers between minScale
 * and five times it, and a one-finger move shifts the matrix. Each change is applied with
 * setImageMatrix.
 */
package com.lorlalio.EYShangHai.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动查看的大图（机场地图等）。setupView() 把图片缩放居中显示。
 */
public class MyImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * The fit scale from setupView; it stays 1 until then, and it also bounds pinch zoom.
	 */
	private float minScale = 1f;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float[] values = new float[9];
				matrix.getValues(values);
				float scale = detector.getScaleFactor();
				// 不小于适配屏幕时的大小，不大于它的 5 倍
				float target = Math.max(minScale, Math.min(values[Matrix.MSCALE_X] * scale, minScale * 5));
				// Turns the clamped target back into a relative factor. For example, current 2,
				// min 1 and factor 3 target 5, so 2.5 is applied.
				scale = target / values[Matrix.MSCALE_X];
				matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * 按控件大小把图片等比缩放并居中；控件还没测量时等布局完成再做
	 */
	public void setupView() {
		if (getWidth() == 0 || getHeight() == 0) {
			// Before layout the width and height are 0, so the work is retried once after posting;
			// if the view is still unmeasured, it stops.
			post(new Runnable() {
				@Override
				public void run() {
					if (getWidth() > 0 && getHeight() > 0) {
						setupView();
					}
				}
			});
			return;
		}
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. For example, a 1000x500 image in a 400x400
		// view gives 0.4: a 400x200 image placed 100px down.
		minScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so isInProgress is current for the move
		// check.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only with one finger and no pinch running, so a pinch does not also pan.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When a finger lifts, tracking moves to another pointer (index 1 if index 0
				// lifted, else index 0) so the next move does not jump.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
		}
		// Consumes every event so the whole gesture keeps coming here.
		return true;
	}
}
