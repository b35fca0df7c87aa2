package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的 ListView。加载中显示底部“正在加载...”，不会重复回调，
 * 直到 complateLoad()；noMore(true) 后不再加载。底部行的 id 为负数。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout footer;
    private TextView footerText;
    private boolean isLoading = false;
    private boolean noMore = false;
    private IsLoadingListener listener;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setText("正在加载...");
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        footerText.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadingListener(IsLoadingListener listener) {
        this.listener = listener;
    }

    /**
     * 本页加载完成
     */
    public void complateLoad() {
        isLoading = false;
        footerText.setVisibility(View.GONE);
    }

    /**
     * @param noMore true 表示没有下一页了
     */
    public void noMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
                && getCount() > getFooterViewsCount() + getHeaderViewsCount()) {
            if (!isLoading && !noMore && listener != null) {
                isLoading = true;
                footerText.setVisibility(View.VISIBLE);
                listener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IsLoadingListener {
        void onLoad();
    }
}
