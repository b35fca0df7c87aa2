/*
 * A row of equal-width text tabs built by setTabs. currentPosition marks the selected tab: its
 * text takes the indicator colour while the rest take textColor, and onDraw paints a bar of that
 * colour under it. updateTabs recolours every tab and invalidates after any change to the
 * selection or the colours. setSelection goes through setCurrentPosition and then passes the
 * requested position to the listener.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向平分的选项卡，选中的一项文字变色，下方画指示条。
 * 点击任一项（包括当前项）和 setSelection 都会回调 onTabReselected；setCurrentPosition 只改显示。
 */
public class TabView extends LinearLayout {

    private int currentPosition = 0;
    private int indicatorColor = 0xFF1E88E5;
    private int textColor = 0xFF333333;
    private int indicatorHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabReselectedListener listener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing the flag lets the indicator bar be drawn.
        setWillNotDraw(false);
        // The bar height is 2dp in pixels, for example 4 at density 2.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTabs(String[] tabs) {
        // Old tabs are removed first, so calling this again replaces the whole set.
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            // The final copy is captured by the click listener, so each tab reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selection in range when the new list is shorter. For example, position 3 with
        // two tabs resets to 0.
        if (currentPosition >= tabs.length) {
            currentPosition = 0;
        }
        updateTabs();
    }

    /**
     * 选中并回调监听
     */
    public void setSelection(int position) {
        setCurrentPosition(position);
        if (listener != null) {
            listener.onTabReselected(position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 只改变选中的显示，不回调
     */
    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, so nothing can be selected before setTabs adds
        // children.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        currentPosition = position;
        updateTabs();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setTabTextColor(int color) {
        setTextColor(color);
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentPosition ? indicatorColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null when no child exists at that position, for example with no tabs,
        // and then no bar is drawn.
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), paint);
        }
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
