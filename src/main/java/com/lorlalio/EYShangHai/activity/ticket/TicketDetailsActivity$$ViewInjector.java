/*
 * Binds the activity's required money TextView from its layout on inject and clears that reference
 * on reset, so the field is set only between those two calls.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class TicketDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (TextView) view;
  }

  public static void reset(com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity target) {
    target.tvMoney = null;
  }
}
