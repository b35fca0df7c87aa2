package com.lorlalio.EYShangHai.activity.ticket.help;

import android.view.View;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.ticket.expadapter.AbstractExpandableAdapterItem;

/**
 * 常见问题页的问题行，点击展开或折叠
 */
public class DepartmentItem extends AbstractExpandableAdapterItem {
    private TextView tv_name;

    @Override
    public int getLayoutResId() {
        return R.layout.item_problem_department;
    }

    @Override
    public void onBindViews(View root) {
        tv_name = (TextView) root.findViewById(R.id.tv_name);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExpandOrUnexpand();
            }
        });
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        Department item = (Department) model;
        tv_name.setText(item.name);
        tv_name.setSelected(item.mExpanded);
    }

    @Override
    public void onExpansionToggled(boolean isExpanding) {
        tv_name.setSelected(isExpanding);
    }
}
