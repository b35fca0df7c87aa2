/*
 * Clips the image to a rounded rectangle whose four corner radii are set separately in dp.
 * setCornerRadiiDP stores them in pixels, and onDraw rebuilds the clip path from the current view
 * size on every draw.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角可分别设置圆角的 ImageView
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Eight values, an x and a y radius for each corner in Path order: top-left, top-right,
     * bottom-right, bottom-left. They are all zero until set, which gives square corners.
     */
    private float[] radii = new float[8];
    private Path path = new Path();
    private RectF rect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆角半径（dp）：左上、右上、左下、右下
     */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float density = getResources().getDisplayMetrics().density;
        // Each dp value is multiplied by density and written twice, once for x and once for y, in
        // the Path corner order. For example, leftTop 4 at density 2 gives 8, 8.
        radii = new float[]{leftTop * density, leftTop * density, rightTop * density, rightTop * density,
                rightBottom * density, rightBottom * density, leftBottom * density, leftBottom * density};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
