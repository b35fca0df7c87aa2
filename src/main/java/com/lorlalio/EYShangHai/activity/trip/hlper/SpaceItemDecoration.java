/*
 * Adds a fixed bottom offset of space pixels below every item in a RecyclerView, the last one
 * included.
 */
package com.lorlalio.EYShangHai.activity.trip.hlper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表每一项下方留出space像素的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set; the other sides keep what outRect already holds.
        outRect.bottom = space;
    }
}
