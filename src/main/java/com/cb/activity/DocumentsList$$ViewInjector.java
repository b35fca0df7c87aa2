/*
 * Binds the DocumentsList list view. inject looks up the required R.id.xListView view in source,
 * stores it in target.lv and routes row clicks to target.onItemClick. reset sets the field back to
 * null.
 */
package com.cb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class DocumentsList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cb.activity.DocumentsList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'lv' and method 'onItemClick'");
    target.lv = (com.lorlalio.EYShangHai.view.XListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the parent and the position are passed on; the clicked row view and the row id
          // are dropped.
          target.onItemClick(p0, p2);
        }
      });
  }

  public static void reset(com.cb.activity.DocumentsList target) {
    target.lv = null;
  }
}
