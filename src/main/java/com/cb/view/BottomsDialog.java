/*
 * Builds a full-width dialog anchored to the bottom of the screen that holds a single ListView.
 * Set the adapter, divider, divider height and item listener before the dialog is first shown,
 * because onCreate reads those fields once when it builds the views. Later setter calls do not
 * reach the existing list. A tap on any row passes the adapter's item and its position to the
 * listener, then always dismisses the dialog.
 */
package com.cb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlalio.EYShangHai.R;

public class BottomsDialog extends Dialog {

    private ListView lv;

    private ListAdapter adapter;

    private OnItemClickListener onItemClickListener;

    private Drawable divider;
    private int height;
    private Context ctx;

    public BottomsDialog(Context context) {
        super(context, R.style.WidthFullScreenDialog);
        this.ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which initView does
        // later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        //创建一个线性布局
        LinearLayout lin = new LinearLayout(ctx);
        //设置布局参数
        lin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置窗口背景色
        lin.setBackgroundResource(R.drawable.lin_in_top_bg);
        //设置padding值
        lin.setPadding(0, dip2px(10), 0, dip2px(10));

        //创建一个listview
        lv = new ListView(ctx);
        //设置线性布局参数
        lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置透明背景
        lv.setBackgroundResource(android.R.color.transparent);
        //滚动条
        lv.setVerticalScrollBarEnabled(false);
        //分割线
        lv.setDivider(divider);
        //分割线高度
        lv.setDividerHeight(height);
        //将listview添加到线性布局中
        lin.addView(lv);
        //为窗口设置布局和参数
        setContentView(lin, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取窗口
        Window window = getWindow();
        //设置窗口背后变暗程度
        window.setDimAmount(0.4f);
        // Removing the decor view's padding keeps the list flush with the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获取窗口参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口尺寸
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置停留位置
        lp.gravity = Gravity.BOTTOM;
        // Pushes the changed attributes to the window so the width, height and bottom gravity take
        // effect.
        onWindowAttributesChanged(lp);

        lv.setAdapter(adapter);

        //点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on every tap even with no listener; with one, the listener
                // gets whatever the adapter returns for that position.
                if(onItemClickListener != null){
                    Object obj = parent.getAdapter().getItem(position);
                    onItemClickListener.onItemClick(obj, position);
                }
                dismiss();
            }
        });
    }

    /**
     * Resolves the drawable and delegates to setDivider(Drawable); if the id is not found, the
     * stack trace is printed and the current divider stays.
     */
    public void setDivider(int ResId) {
        try {
            Drawable d = ContextCompat.getDrawable(getContext(), ResId);
            setDivider(d);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This also resets the height to 1 pixel, so call setDividerHeight after this to use another
     * height.
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
        this.height = 1;
    }

    public void setDividerHeight(int height) {
        this.height = height;
    }

    /**
     * Converts dp to pixels, rounding to nearest: 10dp at density 1.5 gives 15.5, truncated to 15;
     * at density 2.0 it gives 20.5, so 20.
     */
    private int dip2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T>{
        public void onItemClick(T t, int position);
    }
}
