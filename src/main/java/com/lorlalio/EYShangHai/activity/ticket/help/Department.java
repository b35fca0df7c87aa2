/*
 * Data for a second-level expandable row: its children are the mEmployees list, and the adapter
 * reads and writes the expanded flag to show or hide them.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

import com.lorlalio.EYShangHai.activity.ticket.expadapter.ExpandableListItem;

import java.util.List;

/**
 * 常见问题页的可展开项，问题，展开后显示回答
 */
public class Department implements ExpandableListItem {
    public String name;
    public List<Employee> mEmployees;
    public boolean mExpanded;

    @Override
    public List<?> getChildItemList() {
        // A null list makes the adapter treat this row as having no children.
        return mEmployees;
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
