// Stand-in for the BGASwipeBackLayout library's helper (not served by any registry): a thin strip on
// the window's left edge takes drags; the activity's content moves with the finger; past a third of the width the delegate is
// told the swipe is executed, otherwise it is cancelled and the content springs back.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity mActivity;
    private final Delegate mDelegate;
    private boolean mSwipeBackEnable = true;
    private boolean mIsOnlyTrackingLeftEdge = true;
    private boolean mIsWeChatStyle = true;
    private boolean mIsNeedShowShadow = true;
    private boolean mIsShadowAlphaGradient = true;
    private int mShadowResId;
    private View mShadowView;
    private float mDownX;
    private boolean mDragging;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
        BGASwipeBackManager.getInstance().register(activity, this);
    }

    /** Puts the edge strip on top of the window's views once the activity has its content. */
    void attach() {
        View decor = mActivity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup) || decor.findViewWithTag(this) != null) {
            return;
        }
        View strip = new View(mActivity);
        strip.setTag(this);
        strip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEdgeTouch(event);
            }
        });
        int w = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        ((ViewGroup) decor).addView(strip, new FrameLayout.LayoutParams(mIsOnlyTrackingLeftEdge ? w : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean swipeBackEnable) {
        mSwipeBackEnable = swipeBackEnable;
        return this;
    }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean isOnlyTrackingLeftEdge) {
        mIsOnlyTrackingLeftEdge = isOnlyTrackingLeftEdge;
        return this;
    }

    public BGASwipeBackHelper setIsWeChatStyle(boolean isWeChatStyle) {
        mIsWeChatStyle = isWeChatStyle;
        return this;
    }

    public BGASwipeBackHelper setShadowResId(int shadowResId) {
        mShadowResId = shadowResId;
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean isNeedShowShadow) {
        mIsNeedShowShadow = isNeedShowShadow;
        return this;
    }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean isShadowAlphaGradient) {
        mIsShadowAlphaGradient = isShadowAlphaGradient;
        return this;
    }

    private boolean onEdgeTouch(MotionEvent ev) {
        if (!mSwipeBackEnable || !mDelegate.isSupportSwipeBack()) {
            return false;
        }
        View content = mActivity.findViewById(android.R.id.content);
        if (content == null || content.getWidth() == 0) {
            return false;
        }
        int width = content.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDragging = false;
                // Returning true on the down event gives the strip the whole gesture. A tap on the
                // strip never reaches the views beneath it, and with left-edge tracking off the
                // strip fills the window, so the content gets no touches at all. The library's
                // swipe-back layout passes touches through until a drag begins.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                if (!mDragging && dx > width / 50f) {
                    mDragging = true;
                }
                if (mDragging) {
                    slideTo(content, Math.max(0, dx) / width);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return true;
                }
                mDragging = false;
                float offset = Math.max(0, ev.getRawX() - mDownX) / width;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > 1 / 3f) {
                    slideTo(content, 1);
                    mDelegate.onSwipeBackLayoutExecuted();
                } else {
                    slideTo(content, 0);
                    mDelegate.onSwipeBackLayoutCancel();
                }
                return true;
        }
        return mDragging;
    }

    private void slideTo(View content, float offset) {
        content.setTranslationX(offset * content.getWidth());
        View decor = mActivity.getWindow().getDecorView();
        if (mIsNeedShowShadow && mShadowResId != 0 && decor instanceof ViewGroup) {
            if (mShadowView == null) {
                mShadowView = new View(mActivity);
                mShadowView.setBackgroundResource(mShadowResId);
                int w = Math.max(1, content.getWidth() / 30);
                ((ViewGroup) decor).addView(mShadowView, new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mShadowView.setTranslationX(offset * content.getWidth() - mShadowView.getLayoutParams().width);
            mShadowView.setAlpha(mIsShadowAlphaGradient ? 1 - offset : 1);
            mShadowView.setVisibility(offset > 0 && offset < 1 ? View.VISIBLE : View.GONE);
        }
        View below = mIsWeChatStyle ? belowContent() : null;
        if (below != null) {
            below.setTranslationX(offset > 0 && offset < 1 ? -(1 - offset) * below.getWidth() / 3 : 0);
        }
        mDelegate.onSwipeBackLayoutSlide(offset);
    }

    private View belowContent() {
        Activity below = BGASwipeBackManager.getInstance().getPenultimateActivity(mActivity);
        return below == null ? null : below.findViewById(android.R.id.content);
    }

    /** Closes the activity with no window animation, as the content has already slid away. */
    public void swipeBackward() {
        View below = belowContent();
        if (below != null) {
            below.setTranslationX(0);
        }
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }
}
