/*
 * A one-column number picker popup built through its Builder. The constructor turns the dateChose
 * string into an offset from minYear and passes the range and starting value to the base class's
 * wheel and setUpContent. onConfirm reports the picker's current value to the listener. Without
 * builder calls the range is 1 to 100.
 */
package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * 单列数字选择框（如行程天数）：值从 minYear 到 maxYear，dateChose 为打开时选中的序号（从 0 起）。
 * 确定时回调选中的数值。
 */
public class SinglePickerPopWin extends PickerPopWin {

    private NumberPicker picker;
    private OnDatePickedListener mListener;

    private SinglePickerPopWin(Builder builder) {
        super(builder);
        mListener = builder.listener;
        int index = 0;
        try {
            // dateChose is an offset, not the value: with minYear 1 and dateChose "3" the start
            // value is 4. A null or non-numeric string throws here and leaves the offset at 0.
            index = Integer.parseInt(builder.dateChose);
        } catch (NumberFormatException e) {
            // 没给或不是数字时选第一个
        }
        picker = wheel(builder.minYear, builder.maxYear, builder.minYear + index);
        setUpContent(picker);
    }

    @Override
    protected void onConfirm() {
        // With no listener, confirming reports nothing.
        if (mListener != null) {
            mListener.onDatePickCompleted(picker.getValue());
        }
    }

    public static class Builder extends PickerPopWin.Builder<Builder> {
        private OnDatePickedListener listener;
        /**
         * Defaults used when minYear or maxYear are not called.
         */
        private int minYear = 1;
        private int maxYear = 100;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder minYear(int min) {
            this.minYear = min;
            return this;
        }

        public Builder maxYear(int max) {
            this.maxYear = max;
            return this;
        }

        public Builder dateChose(String index) {
            this.dateChose = index;
            return this;
        }

        public SinglePickerPopWin build() {
            return new SinglePickerPopWin(this);
        }
    }

    public interface OnDatePickedListener {
        void onDatePickCompleted(int dayCount);
    }
}
