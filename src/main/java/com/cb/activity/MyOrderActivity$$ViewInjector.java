/*
 * Binds the two required views of MyOrderActivity. inject looks up R.id.tabs and R.id.pager in
 * source through findRequiredView and casts them into target.tabs and target.pager. reset sets
 * both fields back to null.
 */
package com.cb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class MyOrderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cb.activity.MyOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (com.lorlalio.EYShangHai.view.PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (com.lorlalio.EYShangHai.view.NoScrollViewPager) view;
  }

  public static void reset(com.cb.activity.MyOrderActivity target) {
    target.tabs = null;
    target.pager = null;
  }
}
