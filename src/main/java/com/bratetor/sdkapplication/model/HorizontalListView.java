/*
 * Subclass of the EYShangHai HorizontalListView that keeps only the constructor layout inflation
 * uses and adds no behaviour.
 */
package com.bratetor.sdkapplication.model;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表；与 com.lorlalio.EYShangHai.view.HorizontalListView 相同（同一布局的视图两处都可转换）
 */
public class HorizontalListView extends com.lorlalio.EYShangHai.view.HorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
