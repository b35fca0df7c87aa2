/*
 * Drives the app's custom widgets inside a plain Robolectric activity. Each view is attached,
 * measured at 480 by 800 and laid out. Its callbacks are then triggered by direct scroll-state
 * calls, by clicks on views found by their visible text, or by setting picker values. Listeners
 * append named entries to a shared list, and the assertions compare that whole list. This checks
 * the number and order of callbacks as well as the visible state. Dialogs and pop-ups open on the
 * same activity and are searched through their decor or content view.
 */
package com.lorlalio.EYShangHai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorlalio.EYShangHai.widget.QQDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own list, tab, picker and dialog views, in the way the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * A fresh activity from setUp that hosts the views and is the context for every widget.
     */
    private Activity activity;
    /**
     * Callback log in call order; JUnit builds a new test instance per test, so it starts empty
     * each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes the view the activity's content, then forces measure and layout at a fixed 480x800 so
     * rows and footers exist, and idles the main looper so posted work runs before assertions.
     */
    private <T extends View> T show(T view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if none, so a missing label fails at the call site's performClick.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void xListViewAsksForTheNextPageOnceAtTheEndUntilStopLoadMore() {
        XListView list = new XListView(activity);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // Enabling load-more adds the footer whose 查看更多 text is clicked below.
        list.setPullLoadEnable(true);
        show(list);
        // 头部是第 0 行：第一条数据在 position 1（调用处都减一）
        assertEquals("a", list.getAdapter().getItem(1));

        // Two idle scroll states at the list's end give one onLoadMore; the second is ignored
        // while a load is in progress.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("more"), calls);
        // stopLoadMore clears the loading state, so clicking the footer text asks for the next
        // page again.
        list.stopLoadMore();
        find(list, "查看更多").performClick();
        assertEquals(Arrays.asList("more", "more"), calls);

        // With load-more turned off, an idle scroll no longer calls the listener and the count
        // stays at two.
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, calls.size());
    }

    @Test
    public void xListViewShowsNoDataOnlyWhileTheListIsEmpty() {
        XListView list = new XListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // The no-data view is enabled first; with the empty adapter its 暂无数据 text is visible after
        // layout.
        list.setNullDataViewEnabled(true);
        list.setAdapter(adapter);
        show(list);
        assertEquals(View.VISIBLE, find(list, "暂无数据").getVisibility());
        // Adding an item notifies the adapter's observers, and the text is hidden with no further
        // layout pass.
        adapter.add("a");
        assertEquals(View.GONE, find(list, "暂无数据").getVisibility());
    }

    @Test
    public void loadMoreListViewLoadsOnceUntilCompleteAndNotWhenNoMore() {
        LoadMoreListView list = new LoadMoreListView(activity);
        list.setOnLoadingListener(new LoadMoreListView.IsLoadingListener() {
            @Override
            public void onLoad() {
                calls.add("load");
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a")));
        show(list);
        // As with XListView, a repeated idle scroll while loading gives no second onLoad.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls.size());
        // complateLoad ends the load, but noMore(true) then blocks further loads, so the count
        // stays at one.
        list.complateLoad();
        list.noMore(true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls.size());
        // 底部行的 id 为负，调用处据此跳过
        assertTrue(list.getAdapter().getItemId(1) < 0);
    }

    @Test
    public void datePickerReportsTheChosenDateAsYearMonthDay() {
        final String[] picked = new String[1];
        // minYear and maxYear bound the year picker; dateChose sets the starting date as
        // year-month-day text.
        DatePickerPopWin pop = new DatePickerPopWin.Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                picked[0] = year + "/" + month + "/" + day + " " + dateDesc;
            }
        }).textConfirm("确定").textCancel("取消").minYear(1970).maxYear(2550).dateChose("2024-02-29").build();
        pop.showPopWin(activity);
        // Confirming without touching a picker reports the starting date, with a 1-based month and
        // a zero-padded dateDesc.
        find(pop.getContentView(), "确定").performClick();
        assertEquals("2024/2/29 2024-02-29", picked[0]);
        // The pop-up dismisses itself on confirm.
        assertFalse(pop.isShowing());

        // 换到平年：29 日取该月最后一天
        ((NumberPicker) ((ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(1)).getChildAt(0)).setValue(2023);
        // The year picker is the first child of the content's second child; confirming after
        // changing it reports the clamped day in both the numbers and the text.
        find(pop.getContentView(), "确定").performClick();
        assertEquals("2023/2/28 2023-02-28", picked[0]);
    }

    @Test
    public void singlePickerOpensAtTheGivenIndexAndReportsTheValue() {
        final int[] picked = new int[1];
        SinglePickerPopWin pop = new SinglePickerPopWin.Builder(activity, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int dayCount) {
                picked[0] = dayCount;
            }
        }).minYear(1).maxYear(100).dateChose("" + (3 - 1)).build();
        pop.showPopWin(activity);
        find(pop.getContentView(), "确定").performClick();
        assertEquals(3, picked[0]);
    }

    @Test
    public void alertDialogButtonsCloseItAndRunTheirListener() {
        // The builder chain sets title, message and buttons before show(); the negative button
        // gets a null listener.
        new AlertDialog(activity).builder().setTitle("温馨提示").setMsg("确认要删除这个行程")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calls.add("ok");
                    }
                }).setNegativeButton("取消", null).show();
        // AlertDialog shows a platform Dialog, which ShadowDialog reports as the latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, find(root, "确认要删除这个行程").getVisibility());
        // One click both runs the positive listener once and dismisses the dialog.
        find(root, "确认").performClick();
        assertEquals(Arrays.asList("ok"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qqDialogClosesAndRunsTheChosenButton() {
        // Labels pair with listeners by argument order: the second label goes with
        // Button2Listener.
        QQDialog dialog = new QQDialog(activity, "拍照", "相册中选取", new QQDialog.Button1Listener() {
            @Override
            public void onButton1() {
                calls.add("camera");
            }
        }, new QQDialog.Button2Listener() {
            @Override
            public void onButton2() {
                calls.add("album");
            }
        });
        dialog.show();
        // Only the second listener runs, and the dialog closes itself.
        find(dialog.getWindow().getDecorView(), "相册中选取").performClick();
        assertEquals(Arrays.asList("album"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabViewReportsClickedTabsButNotSetCurrentPosition() {
        // Tabs are added after show(); clicking them works without another layout pass.
        TabView tabs = show(new TabView(activity));
        tabs.setTabs(new String[]{"历史记录", "收藏的点"});
        tabs.setOnTabReselectedListener(new TabView.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                calls.add("tab" + position);
            }
        });
        // The click reports index 1; the programmatic move to 0 adds no entry, yet it is what
        // getCurrentPosition returns.
        find(tabs, "收藏的点").performClick();
        tabs.setCurrentPosition(0);
        assertEquals(Arrays.asList("tab1"), calls);
        assertEquals(0, tabs.getCurrentPosition());
    }

    @Test
    public void pagerSlidingTabStripShowsPageTitlesAndSwitchesPages() {
        LinearLayout root = new LinearLayout(activity);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        // NoScrollViewPager takes a standard PagerAdapter; here pages change only through the
        // strip.
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        root.addView(strip);
        root.addView(pager);
        // Three empty pages added and removed on demand; their titles become the strip's clickable
        // tabs.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "页" + position;
            }
        });
        // The pager is attached first; the strip then passes the pager's page changes on to the
        // listener set next.
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calls.add("page" + position);
            }
        });
        show(root);
        // Clicking the third tab moves the pager to index 2, and the passed-on onPageSelected
        // records it exactly once.
        find(strip, "页2").performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("page2"), calls);
    }
}
