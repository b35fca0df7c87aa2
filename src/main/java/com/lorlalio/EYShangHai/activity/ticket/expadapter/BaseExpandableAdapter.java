/*
 * Keeps a flat list of the rows now on screen: the top-level items, each followed by the children
 * of every expanded ExpandableListItem, depth first. Row types map to small integer view types
 * through mItemTypes, and onCreateViewHolder uses that index to ask the subclass for a fresh
 * AbstractAdapterItem for each holder. Expandable item views report clicks back through the
 * ParentListItemExpandCollapseListener callbacks. Those callbacks splice children into or out of
 * mDataList, redraw the list and then tell the optional outside listener.
 */
package com.lorlalio.EYShangHai.activity.ticket.expadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的RecyclerView适配器：列表中只放当前可见的数据项，展开时把子项插在父项之后，折叠时连同已展开的孙项一起移除并折叠。
 * 每种数据由getItemViewType给出类型，getItemView按类型创建AbstractAdapterItem。
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.ItemViewHolder>
        implements AbstractExpandableAdapterItem.ParentListItemExpandCollapseListener {

    /**
     * Flat list of visible rows in display order; every position passed to the expand and collapse
     * callbacks indexes into it.
     */
    private List<Object> mDataList = new ArrayList<>();
    /**
     * Registry of subclass type keys; a key's index here is the int view type RecyclerView sees,
     * and indexOf finds keys with equals.
     */
    private List<Object> mItemTypes = new ArrayList<>();
    private ExpandCollapseListener mExpandCollapseListener;

    /**
     * A null list gives an empty adapter; items already marked expanded show their visible
     * children from the start.
     */
    public BaseExpandableAdapter(List data) {
        if (data != null) {
            for (Object o : data) {
                mDataList.add(o);
                addVisibleChildren(o, mDataList);
            }
        }
    }

    /**
     * 已展开项的子项(及其已展开的子项)依次加入list
     */
    private void addVisibleChildren(Object o, List<Object> list) {
        // Recurses depth first, so a child's own visible children follow it directly: expanded A
        // with children B (expanded, child C) and D yields B, C, D.
        if (o instanceof ExpandableListItem && ((ExpandableListItem) o).isExpanded()
                && ((ExpandableListItem) o).getChildItemList() != null) {
            for (Object child : ((ExpandableListItem) o).getChildItemList()) {
                list.add(child);
                addVisibleChildren(child, list);
            }
        }
    }

    @NonNull
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    public abstract Object getItemViewType(Object t);

    @Override
    public int getItemViewType(int position) {
        // Types are registered the first time a row of that kind is asked for; a new key gets the
        // next index, e.g. first key 0, second key 1.
        Object type = getItemViewType(mDataList.get(position));
        int index = mItemTypes.indexOf(type);
        if (index < 0) {
            mItemTypes.add(type);
            index = mItemTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index from getItemViewType, so it maps back to the same subclass key;
        // each holder gets its own item instance.
        AbstractAdapterItem<Object> item = getItemView(mItemTypes.get(viewType));
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.onBindViews(view);
        item.onSetViews();
        // Only expandable items are wired back to this adapter, which lets their clicks reach
        // onParentListItemExpanded and onParentListItemCollapsed.
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).setParentListItemExpandCollapseListener(this);
        }
        return new ItemViewHolder(view, item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.item.onUpdateViews(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onParentListItemExpanded(int position) {
        Object o = mDataList.get(position);
        // Ignores rows that cannot expand or are already expanded, so a repeat call does not
        // insert the children twice.
        if (!(o instanceof ExpandableListItem) || ((ExpandableListItem) o).isExpanded()) {
            return;
        }
        ((ExpandableListItem) o).setExpanded(true);
        List<Object> children = new ArrayList<>();
        // Children are gathered after the flag is set, so the direct children and any
        // grandchildren that were already expanded are included.
        addVisibleChildren(o, children);
        // Inserted right after the parent; expanding row 2 with three visible descendants puts
        // them at rows 3, 4 and 5.
        mDataList.addAll(position + 1, children);
        notifyDataSetChanged();
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemExpanded(position);
        }
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        Object o = mDataList.get(position);
        if (!(o instanceof ExpandableListItem) || !((ExpandableListItem) o).isExpanded()) {
            return;
        }
        // Descendants must be gathered while the parent is still expanded, or addVisibleChildren
        // returns nothing; their count is the run of rows right after the parent that subList
        // removes.
        List<Object> children = new ArrayList<>();
        addVisibleChildren(o, children);
        mDataList.subList(position + 1, position + 1 + children.size()).clear();
        // 折叠时子项也一并折叠，再展开时只显示下一级
        for (Object child : children) {
            if (child instanceof ExpandableListItem) {
                ((ExpandableListItem) child).setExpanded(false);
            }
        }
        ((ExpandableListItem) o).setExpanded(false);
        // Redraws the whole list rather than sending ranged notifications.
        notifyDataSetChanged();
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemCollapsed(position);
        }
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        AbstractAdapterItem<Object> item;

        ItemViewHolder(View itemView, AbstractAdapterItem<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
