/*
 * The same tabs as TabView, plus a query for whether the selected tab's TextView has all-caps text
 * turned on.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 分类列表页用的选项卡，同 TabView，另可查询选项文字是否全大写
 */
public class TabView2 extends TabView {

    public TabView2(Context context) {
        super(context);
    }

    public TabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTextAllCaps() {
        TextView tab = (TextView) getChildAt(getCurrentPosition());
        // Returns false when there is no tab at the current position.
        return tab != null && tab.isAllCaps();
    }
}
