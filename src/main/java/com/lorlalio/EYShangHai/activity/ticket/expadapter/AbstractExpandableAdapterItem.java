/*
 * Base for adapter items whose model can expand and collapse. onUpdateViews records the bound
 * position and, when the model is an ExpandableListItem, keeps a reference to it.
 * doExpandOrUnexpand reads that model's isExpanded flag and calls expandView or collapseView. Each
 * of those first runs the subclass hook onExpansionToggled and then reports the recorded position
 * to the parent listener. Neither does anything until setParentListItemExpandCollapseListener has
 * been called.
 */
package com.lorlalio.EYShangHai.activity.ticket.expadapter;

import android.support.annotation.CallSuper;

/**
 * 如果adapterItem需要支持可展开特性，则需要继承该抽象类。
 * 非展开特性将会使用@see {@link AbstractAdapterItem}支撑。
 */
public abstract class AbstractExpandableAdapterItem extends
        AbstractAdapterItem {

    private ExpandableListItem mExpandableListItem;

    /**
     * 监听回调，返回给父adapter
     */
    private ParentListItemExpandCollapseListener mParentListItemExpandCollapseListener;

    /**
     * 当前item序号
     */
    private int itemIndex = -1;

    /**
     * {@inheritDoc}
     *
     * @param model
     * @param position
     */
    @CallSuper
    @Override
    public void onUpdateViews(Object model, int position) {
        // Subclasses must call this through super; without it itemIndex stays -1 and the model
        // stays null, so doExpandOrUnexpand does nothing.
        itemIndex = position;
        // A model that is not an ExpandableListItem leaves the earlier reference in place rather
        // than clearing it.
        if (model instanceof ExpandableListItem) {
            mExpandableListItem = (ExpandableListItem) model;
        }
    }

    public ExpandableListItem getExpandableListItem() {
        return mExpandableListItem;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public ParentListItemExpandCollapseListener getParentListItemExpandCollapseListener() {
        return mParentListItemExpandCollapseListener;
    }

    public void setParentListItemExpandCollapseListener(
            ParentListItemExpandCollapseListener parentListItemExpandCollapseListener) {
        mParentListItemExpandCollapseListener = parentListItemExpandCollapseListener;
    }

    /**
     * @return 点击的view是否需要toggle当前show item 的展开折叠状态。
     */
    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    /**
     * 展开
     */
    protected void expandView() {
        if (mParentListItemExpandCollapseListener != null) {
            onExpansionToggled(true);
            mParentListItemExpandCollapseListener.onParentListItemExpanded(
                    itemIndex);
        }
    }

    /**
     * 折叠
     */
    protected void collapseView() {
        if (mParentListItemExpandCollapseListener != null) {
            onExpansionToggled(false);
            mParentListItemExpandCollapseListener.onParentListItemCollapsed(
                    itemIndex);
        }
    }

    /**
     * 展开，折叠
     */
    protected void doExpandOrUnexpand() {
        // Items whose child list is null or empty never toggle. The expanded flag is only read
        // here; this class does not call setExpanded.
        if (mExpandableListItem != null &&
                mExpandableListItem.getChildItemList() != null &&
                !mExpandableListItem.getChildItemList().isEmpty()) {
            if (getExpandableListItem().isExpanded()) {
                collapseView();
            } else {
                expandView();
            }
        }
    }

    public interface ParentListItemExpandCollapseListener {
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }

    /**
     * 展开或折叠时回调。
     *
     * @param isExpanding True for expanding, false for collapsing.
     */
    public abstract void onExpansionToggled(boolean isExpanding);
}
