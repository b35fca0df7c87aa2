/*
 * Looks up the five required header TextViews by id in the given source and stores them in the
 * holder. Each lookup uses findRequiredView, so a layout missing any of these ids fails at inject
 * time instead of leaving a null field.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class TicketDetailsActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'tvSubTitle'");
    target.tvSubTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_details, "field 'tvDetails'");
    target.tvDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_details1, "field 'tvDetails1'");
    target.tvDetails1 = (TextView) view;
  }

  /**
   * Clears every field that inject set, dropping the holder's references to the header views.
   */
  public static void reset(com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity.ViewHolder target) {
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvCity = null;
    target.tvDetails = null;
    target.tvDetails1 = null;
  }
}
