/*
 * Grows the given ImageView's layout height while the list sits at its top and the finger moves
 * down, and sets it back to the base height when the gesture ends. Nothing changes until both
 * setZoomImageView and a positive setmImageViewHeight have been called. mLastY links one touch
 * event to the next.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 列表在顶部继续下拉时，头部图片跟着拉高（放大），松手后恢复原高度
 */
public class ScrollZoomListView extends ListView {

    private ImageView mImageView;
    private int mImageViewHeight = 0;
    /**
     * Raw Y of the last DOWN or MOVE. -1 means none has been seen since the gesture ended, so the
     * next MOVE counts as zero distance.
     */
    private float mLastY = -1;

    public ScrollZoomListView(Context context) {
        super(context);
    }

    public ScrollZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomImageView(ImageView imageView) {
        this.mImageView = imageView;
    }

    public void setmImageViewHeight(int height) {
        this.mImageViewHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mImageView != null && mImageViewHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                    // An empty list counts as at its top.
                    boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                    // Going on while the image is still stretched lets an upward move shrink it
                    // before the list scrolls.
                    if (atTop && (deltaY > 0 || lp.height > mImageViewHeight)) {
                        // Half the finger's move is added, kept within the base and twice the
                        // base, then truncated. For example, base 200, height 200 and deltaY 30
                        // give 215.
                        int oldHeight = lp.height;
                        // 最多拉到原高度的 2 倍
                        lp.height = (int) Math.max(mImageViewHeight, Math.min(lp.height + deltaY / 2, mImageViewHeight * 2));
                        mImageView.setLayoutParams(lp);
                        if (lp.height > mImageViewHeight) {
                            // Only on the move that starts the stretch does ListView get a CANCEL
                            // copy, so it drops its own tracking. Returning true keeps the list
                            // from scrolling.
                            if (oldHeight <= mImageViewHeight) {
                                MotionEvent cancel = MotionEvent.obtain(ev);
                                cancel.setAction(MotionEvent.ACTION_CANCEL);
                                super.onTouchEvent(cancel);
                                cancel.recycle();
                            }
                            return true;
                        }
                    }
                    break;
                // This also covers pointer actions, since getAction() keeps the pointer index. The
                // height snaps back at once.
                default:
                    mLastY = -1;
                    ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                    if (params.height > mImageViewHeight) {
                        params.height = mImageViewHeight;
                        mImageView.setLayoutParams(params);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
