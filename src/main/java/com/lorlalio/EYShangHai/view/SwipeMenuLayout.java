/*
 * A horizontal swipe row. The first child is measured to the full width, and later children are
 * laid out to its right beyond the visible bounds, so scrolling the view left by up to their total
 * width reveals them. onInterceptTouchEvent takes the gesture once the finger moves horizontally
 * past the touch slop. onTouchEvent then follows the finger with scrollTo, clamped between 0 and
 * the menu width, and on release snaps fully open or back to 0. mDownX, mLastX and mDragging are
 * shared between the intercept and touch paths.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子 View 是内容，占满宽度，其余子 View（如删除按钮）排在右侧屏幕外。
 * 向左滑超过菜单一半宽度松手即打开，否则关闭；quickClose() 立即关闭。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Sum of the measured widths of the visible menu children. It is recomputed on every measure
     * and used as the largest allowed scroll.
     */
    private int mMenuWidth = 0;
    private float mDownX;
    private float mLastX;
    private boolean mDragging = false;
    /**
     * Pixel distance a finger must move horizontally before a drag starts.
     */
    private int mTouchSlop;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes the base onTouchEvent return true, so the row keeps getting the
        // gesture's later events even when no child consumes the down.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // This tests the index, not the first visible child, so if child 0 is GONE the height
            // stays 0.
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu children may take up to the full width; their measured widths are summed
                // into the scroll limit.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // 菜单和内容等高
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The width stays at the first pass's measured value so mMenuWidth stays valid; only
            // the height is forced to the content's.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x = 0 at their measured widths. For example, 360px
        // of content and a 120px delete button put the button at 360..480, fully visible only once
        // scrollX reaches 120.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here because a child may consume it, and then onTouchEvent
                // never sees it.
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Returning true takes the gesture from the child. Telling the parent not to
                    // intercept keeps a scrolling parent from taking over mid-swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点内容区域，只关闭菜单
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag can also start here when the event reaches this view directly because no
                // child consumed the down.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // A finger moving left makes mLastX minus x positive, which raises scrollX.
                    // For example, scrollX 30, mLastX 200 and x 180 give 50, which is then clamped
                    // to 0..mMenuWidth.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Releasing past half the menu snaps it open: with mMenuWidth 120, scrollX 61
                    // opens to 120 and 60 closes.
                    if (getScrollX() > mMenuWidth / 2) {
                        scrollTo(mMenuWidth, 0);
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothClose() {
        // Jumps straight back to 0 without animation.
        scrollTo(0, 0);
    }

    /**
     * 立即关闭菜单（删除行前调用，复用的行不会带着打开的菜单）
     */
    public void quickClose() {
        scrollTo(0, 0);
    }
}
