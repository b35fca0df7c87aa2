/*
 * Leaf row for an Employee: it is not expandable and only shows the model's name in tv_name.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

import android.view.View;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.AbstractAdapterItem;

/**
 * 常见问题页的回答行
 */
public class EmployeeItem extends AbstractAdapterItem<Object> {
    private TextView tv_name;

    @Override
    public int getLayoutResId() {
        return R.layout.item_problem_employee;
    }

    @Override
    public void onBindViews(View root) {
        tv_name = (TextView) root.findViewById(R.id.tv_name);
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        // The model must be an Employee, and onBindViews must already have run so that tv_name is
        // set.
        tv_name.setText(((Employee) model).name);
    }
}
