/*
 * Data for a top-level expandable row: its children are the mDepartments list, and the adapter
 * reads and writes the expanded flag to decide whether those children are shown.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

import com.lorlalio.EYShangHai.activity.ticket.expadapter.ExpandableListItem;

import java.util.List;

/**
 * 常见问题页的可展开项，分组，展开后显示其中的问题
 */
public class Company implements ExpandableListItem {
    public String name;
    public List<Department> mDepartments;
    public boolean mExpanded;

    @Override
    public List<?> getChildItemList() {
        // A null list makes the adapter treat this row as having no children.
        return mDepartments;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        mExpanded = isExpanded;
    }
}
