/*
 * A ListView with a pull-down header and a load-more footer, both built in code. Dragging down
 * while the first row is visible grows the header by a fraction of the finger distance; releasing
 * past its full height calls onRefresh, and otherwise the header collapses. The footer row holds a
 * load-more text and an optional empty-data text, and updateNullDataView and updateFooter decide
 * which shows from the adapter count, the flags and the load state. Loading more starts from a
 * footer tap or when scrolling stops at the end, and is blocked while a refresh or load runs.
 * Callers end each phase with stopRefresh or stopLoadMore.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部（下拉刷新）在构造时加入，是第 0 行，所以点击的 position 含头部；
 * 底部（加载更多）在第一次 setAdapter 时加入，滑到底或点击底部时加载下一页，
 * 加载中不会再次请求，直到 stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger distance is divided by this, so the header grows more slowly than the drag: 90px of
     * movement adds 50px.
     */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked. onTouchEvent seeds it from the first event it sees and
     * resets it on release.
     */
    private float mLastY = -1;
    /**
     * The caller's scroll listener. The list registers itself as the real one and forwards each
     * callback to this.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Full header height, 60dp; pulling past it sets up a refresh on release.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while set, it blocks new pulls and load-more.
     */
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterLayout;
    private TextView mFooterView;
    private TextView mNullDataView;
    /**
     * Off by default, so the load-more text stays hidden until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore or until loading is disabled; it stops repeat
     * requests.
     */
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    // 空数据
    private boolean mNullDataEnabled = false;
    /**
     * Pixels subtracted from the list height when sizing the empty-data text.
     */
    private int mMinusHeight = 0;
    private ListAdapter mAdapter;
    /**
     * Keeps the empty-data text and the footer in step with the adapter's item count whenever the
     * adapter reports a change.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateNullDataView();
        }

        @Override
        public void onInvalidated() {
            updateNullDataView();
        }
    };

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(float dp) {
        // Converts dp to whole pixels, for example 45dp at density 2 is 90.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        // super is called directly so the list itself always gets scroll callbacks; the overridden
        // setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
        mHeaderViewHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHintView = new TextView(context);
        mHeaderHintView.setText("下拉刷新");
        mHeaderHintView.setTextColor(Color.GRAY);
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextColor(Color.GRAY);
        mHeaderTimeView.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderHintView);
        mHeaderView.addView(mHeaderTimeView);
        // The layout params must exist before setHeaderHeight, which reads them and casts them to
        // AbsListView.LayoutParams.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setHeaderHeight(0);
        // Added as a non-selectable header, so this row cannot be clicked as an item.
        addHeaderView(mHeaderView, null, false);

        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setOrientation(LinearLayout.VERTICAL);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setMinHeight(dp(45));
        mFooterView.setText("查看更多");
        // Stays hidden until updateFooter finds loading enabled and data present.
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mNullDataView = new TextView(context);
        mNullDataView.setGravity(Gravity.CENTER);
        mNullDataView.setTextColor(Color.GRAY);
        mNullDataView.setText("暂无数据");
        mNullDataView.setVisibility(View.GONE);
        mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterLayout.addView(mNullDataView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，且要在 setAdapter 之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterLayout, null, false);
        }
        // Moves the observer from the old adapter to the new one, so only the current adapter
        // drives updates.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        // Refreshes the empty-data text and footer for the new adapter at once, since it has not
        // sent any change notice yet.
        updateNullDataView();
    }

    private boolean hasData() {
        // Uses the caller's adapter count, so the header and footer rows are not counted.
        return mAdapter != null && mAdapter.getCount() > 0;
    }

    /**
     * 开启后，列表没有数据时显示“暂无数据”，高度为列表高度减去 minusHeight
     */
    public void setNullDataViewEnabled(boolean enable) {
        mNullDataEnabled = enable;
        updateNullDataView();
    }

    public void setMinusHeight(int minusHeight) {
        mMinusHeight = minusHeight;
        updateNullDataView();
    }

    private void updateNullDataView() {
        if (mNullDataEnabled && !hasData()) {
            // Before layout getHeight is 0, so the screen height is used instead. For example,
            // 1600 minus mMinusHeight 400 gives a 1200px minimum, never less than 45dp.
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            mNullDataView.setMinHeight(Math.max(height - mMinusHeight, dp(45)));
            mNullDataView.setVisibility(View.VISIBLE);
        } else {
            mNullDataView.setVisibility(View.GONE);
        }
        // The footer is refreshed too because hasData may have changed.
        updateFooter();
    }

    private void updateFooter() {
        mFooterView.setVisibility(mEnablePullLoad && hasData() ? View.VISIBLE : View.GONE);
        // The text shows whether a load is running.
        mFooterView.setText(mPullLoading ? "正在加载..." : "查看更多");
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Collapses any pulled header; a running refresh flag is left unchanged.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Disabling also clears a running load, so a later enable starts fresh.
            mPullLoading = false;
        }
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderHintView.setText("下拉刷新");
        // Resets the hint and collapses the header whether or not a refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        updateFooter();
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
        mHeaderTimeView.setVisibility(View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // A height of 0 or less is stored as 1 and the header is hidden; getHeaderHeight maps 1
        // back to 0, so the two methods stay paired.
        lp.height = height <= 0 ? 1 : height;
        mHeaderView.setLayoutParams(lp);
        mHeaderView.setVisibility(height <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private int getHeaderHeight() {
        int h = mHeaderView.getLayoutParams().height;
        return h <= 1 ? 0 : h;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // Holds the header at its full height while the refresh runs.
        mHeaderHintView.setText("正在刷新...");
        setHeaderHeight(mHeaderViewHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The request is ignored when loading is disabled, a load is already running, a refresh is
        // running, or the adapter is empty.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || !hasData()) {
            return;
        }
        mPullLoading = true;
        updateFooter();
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY from the first event after a reset, in case the down was not delivered
        // here.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉时拉出头部
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // For example, header 40 and delta 18 give 40 + 10 = 50.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHintView.setText(getHeaderHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at the top while the header changes height.
                    setSelection(0);
                }
                break;
            // Up, cancel and any other action end the gesture. An open header past full height
            // starts a refresh, and otherwise it collapses.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // For example, with a full height of 120, release at 130 refreshes and release
                    // at 110 collapses.
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // super still handles scrolling and item clicks for every event.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is stored, not passed to super, so this list stays the registered scroll
        // listener.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滚动时最后一行（底部）可见，就加载下一页
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
