/*
 * Contract for a model whose child items can be shown or hidden.
 */
package com.lorlalio.EYShangHai.activity.ticket.expadapter;

import java.util.List;

/**
 * 可展开的数据项需要实现该接口。
 */
public interface ExpandableListItem {
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
