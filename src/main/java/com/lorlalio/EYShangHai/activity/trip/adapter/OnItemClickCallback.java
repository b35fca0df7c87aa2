/*
 * Callback that reports a click as three ints: item type, index and position.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

/**
 * 点击回调接口
 */

public interface OnItemClickCallback {
    void onItemClick(int itemType, int index, int pos);
}
