/*
 * Reuses CompanyItem's click and selected-state handling for Department rows, swapping only the
 * layout and reading the name from a Department.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

import com.lorlalio.EYShangHai.R;

/**
 * 常见问题页的问题行，点击展开或折叠；与分组行只差布局和数据
 */
public class DepartmentItem extends CompanyItem {

    @Override
    public int getLayoutResId() {
        return R.layout.item_problem_department;
    }

    @Override
    protected String nameOf(Object model) {
        return ((Department) model).name;
    }
}
