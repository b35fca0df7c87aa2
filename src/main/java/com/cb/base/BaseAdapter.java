/*
 * Generic base for list adapters. It holds the context, the item list and an inflater, answers
 * count, item and id from the list, and passes each getView to the subclass's getViews.
 * updateAdapter replaces or extends the list, then refreshes the view.
 */
package com.cb.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，list可为null(视为空列表)，子类在getViews中建行
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context ctx;
    protected List<T> list;
    protected LayoutInflater inflater;

    public BaseAdapter(Context ctx, List<T> list) {
        this.ctx = ctx;
        // Kept by reference, so appends made before the first replace also change the caller's
        // list.
        this.list = list;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * 用新数据替换原有数据
     */
    public void updateAdapter(List<T> data) {
        updateAdapter(data, false);
    }

    /**
     * @param append true时把data加在原有数据之后(加载更多)，否则替换
     */
    public void updateAdapter(List<T> data, boolean append) {
        if (append && list != null) {
            if (data != null) {
                list.addAll(data);
            }
        } else {
            // A replace copies data, so later appends leave the caller's list alone. An append
            // while list is still null also lands here: null plus [a, b] becomes a copy [a, b].
            list = data == null ? null : new ArrayList<>(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViews(position, convertView, parent);
    }

    protected abstract View getViews(int position, View convertView, ViewGroup parent);
}
