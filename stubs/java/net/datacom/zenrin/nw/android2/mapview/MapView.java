// Stand-in for the Zenrin map SDK's map view (not served by any registry; the map renderer is not
// rebuilt): a plain view drawing the controller's polylines, icons and balloons around its centre
// at its scale, with zoom buttons, the compass image, the centre mark and a scale note; taps,
// long presses, drags and pinches go to the listeners that the code set on the controller.
package net.datacom.zenrin.nw.android2.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.maps.model.Polyline;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final MapController mController = new MapController(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mPinch;
    private boolean mSwiping;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mController.doubleTap) {
                    mController.setMapScale(mController.scale / 2);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mController.longTapListener != null) {
                    MilliSecond p = toMap(e.getX(), e.getY());
                    mController.longTapListener.onLongTap(p.y, p.x);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!mController.mapMove) {
                    return false;
                }
                if (!mSwiping && mController.swipeListener != null) {
                    mController.swipeListener.onStartSwipe();
                }
                mSwiping = true;
                MilliSecond c = toMap(getWidth() / 2f + dx, getHeight() / 2f + dy);
                mController.move(c.x, c.y);
                return true;
            }
        });
        mPinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mController.pinch) {
                    mController.setMapScale((int) (mController.scale / detector.getScaleFactor()));
                    if (mController.pinchZoomListener != null) {
                        mController.pinchZoomListener.onPinchZoom(mController.scale);
                    }
                }
                return true;
            }
        });
    }

    /** The controller comes once the view is attached, on the main thread. */
    public void getMapAsync(final OnMapInitializedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapInitialized(mController);
            }
        });
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        mSwiping = false;
    }

    public void onDestroy() {
        onFinish();
    }

    public void onFinish() {
        mController.iconsClickListener = null;
        mController.longTapListener = null;
        mController.balloonClickListener = null;
    }

    private double pxPerMs() {
        return MapController.METRES_PER_MS * getResources().getDisplayMetrics().density / (MapController.METRES_PER_DP * mController.scale);
    }

    private PointF toScreen(MilliSecond p) {
        double k = pxPerMs(), cos = Math.cos(Math.toRadians(mController.centerY / 3600000.0));
        return new PointF((float) (getWidth() / 2.0 + (p.x - mController.centerX) * k * cos),
                (float) (getHeight() / 2.0 - (p.y - mController.centerY) * k));
    }

    private MilliSecond toMap(float x, float y) {
        double k = pxPerMs(), cos = Math.cos(Math.toRadians(mController.centerY / 3600000.0));
        return new MilliSecond(mController.centerX + Math.round((x - getWidth() / 2.0) / (k * cos)),
                mController.centerY - Math.round((y - getHeight() / 2.0) / k));
    }

    private RectF iconBounds(Icon icon) {
        PointF p = toScreen(icon.position);
        int w = icon.width > 0 ? icon.width : icon.image.getWidth(), h = icon.height > 0 ? icon.height : icon.image.getHeight();
        return new RectF(p.x - icon.offsetX, p.y - icon.offsetY, p.x - icon.offsetX + w, p.y - icon.offsetY + h);
    }

    private RectF balloonBounds(Balloon b) {
        float d = getResources().getDisplayMetrics().scaledDensity;
        PointF p = toScreen(b.position);
        mPaint.setTextSize(b.titleSize * d);
        float w = mPaint.measureText(b.title);
        mPaint.setTextSize(b.textSize * d);
        w = Math.max(w, mPaint.measureText(b.text)) + 16 * d;
        float h = (b.titleSize + b.textSize) * d * 1.3f + 8 * d;
        return new RectF(p.x - w / 2, p.y - h - 8 * d, p.x + w / 2, p.y - 8 * d);
    }

    private RectF zoomButton(boolean in) {
        float d = getResources().getDisplayMetrics().density, s = 40 * d;
        MapUISetting ui = mController.getUISetting();
        float x = ui.zoomPosition != null ? ui.zoomPosition.x : getWidth() - s - 8 * d;
        float y = ui.zoomPosition != null ? ui.zoomPosition.y : getHeight() - 2 * s - 8 * d;
        return in ? new RectF(x, y, x + s, y + s) : new RectF(x, y + s, x + s, y + 2 * s);
    }

    private void onTap(float x, float y) {
        MapUISetting ui = mController.getUISetting();
        if (ui.showZoomIn && ui.enableZoomIn && zoomButton(true).contains(x, y)) {
            mController.setMapScale(mController.scale / 2);
            return;
        }
        if (ui.showZoomOut && ui.enableZoomOut && zoomButton(false).contains(x, y)) {
            mController.setMapScale(mController.scale * 2);
            return;
        }
        List<Balloon> hitBalloons = new ArrayList<>();
        for (Balloon b : mController.balloons) {
            if (b.show && b.position != null && balloonBounds(b).contains(x, y)) {
                hitBalloons.add(b);
            }
        }
        if (!hitBalloons.isEmpty() && mController.balloonClickListener != null) {
            mController.balloonClickListener.onClickBalloon(hitBalloons);
            return;
        }
        List<Icon> hitIcons = new ArrayList<>();
        for (Icon icon : mController.icons) {
            if (icon.position != null && icon.image != null && iconBounds(icon).contains(x, y)) {
                hitIcons.add(icon);
            }
        }
        if (!hitIcons.isEmpty() && mController.iconsClickListener != null) {
            mController.iconsClickListener.onIconClick(hitIcons);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mPinch.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
            mSwiping = false;
            if (mController.swipeListener != null) {
                mController.swipeListener.onEndSwipe();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        mPaint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mController.polylines) {
            Path path = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                PointF p = toScreen(line.points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            mPaint.setColor(line.color);
            mPaint.setStrokeWidth(line.width * d);
            canvas.drawPath(path, mPaint);
        }
        for (Icon icon : mController.icons) {
            if (icon.position != null && icon.image != null) {
                canvas.drawBitmap(icon.image, null, iconBounds(icon), null);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Balloon b : mController.balloons) {
            if (!b.show || b.position == null) {
                continue;
            }
            RectF r = balloonBounds(b);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(r, mPaint);
            float sd = getResources().getDisplayMetrics().scaledDensity;
            mPaint.setTypeface(Typeface.defaultFromStyle(b.titleFontStyle));
            mPaint.setTextSize(b.titleSize * sd);
            mPaint.setColor(b.titleColor);
            canvas.drawText(b.title, r.left + 8 * d, r.top + b.titleSize * sd + 4 * d, mPaint);
            mPaint.setTypeface(Typeface.defaultFromStyle(b.textFontStyle));
            mPaint.setTextSize(b.textSize * sd);
            mPaint.setColor(b.textColor);
            canvas.drawText(b.text, r.left + 8 * d, r.bottom - 6 * d, mPaint);
        }
        mPaint.setTypeface(Typeface.DEFAULT);
        MapUISetting ui = mController.getUISetting();
        if (ui.showCenterIcon) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 4 * d, mPaint);
        }
        if (ui.showCompass && ui.compass != null) {
            canvas.drawBitmap(ui.compass, ui.compassPosition.x, ui.compassPosition.y, null);
        }
        mPaint.setTextSize(20 * d);
        for (int i = 0; i < 2; i++) {
            boolean in = i == 0;
            if (in ? ui.showZoomIn : ui.showZoomOut) {
                RectF r = zoomButton(in);
                mPaint.setColor((in ? ui.enableZoomIn : ui.enableZoomOut) ? Color.WHITE : Color.LTGRAY);
                canvas.drawRect(r, mPaint);
                mPaint.setColor(Color.BLACK);
                canvas.drawText(in ? "+" : "-", r.centerX() - 6 * d, r.centerY() + 7 * d, mPaint);
            }
        }
        if (ui.showScaleBar) {
            mPaint.setTextSize(12 * d);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText("1:" + mController.scale, 8 * d, getHeight() - 8 * d, mPaint);
        }
    }
}
