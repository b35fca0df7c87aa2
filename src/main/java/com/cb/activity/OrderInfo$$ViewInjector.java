/*
 * Binds the OrderInfo views. inject stores the required R.id.xListView in target.lv and
 * R.id.btn_confirm in target.btConfirm, and makes every click on that button call
 * target.onClick(). reset sets both fields back to null.
 */
package com.cb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class OrderInfo$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cb.activity.OrderInfo target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'lv'");
    target.lv = (com.lorlalio.EYShangHai.view.XListView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The clicked view is dropped because OrderInfo.onClick takes no parameters.
          target.onClick();
        }
      });
  }

  public static void reset(com.cb.activity.OrderInfo target) {
    target.lv = null;
    target.btConfirm = null;
  }
}
