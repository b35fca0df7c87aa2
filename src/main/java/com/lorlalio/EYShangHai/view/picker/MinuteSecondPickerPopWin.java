/*
 * A two-column picker for minutes and seconds, each from 0 to 59, built through its Builder. The
 * constructor passes the builder's starting values to the base class's wheel and setUpContent.
 * onConfirm reads both columns and reports them to the listener along with a zero-padded text
 * form.
 */
package com.lorlalio.EYShangHai.view.picker;

import android.content.Context;
import android.widget.NumberPicker;

import com.lorlalio.EYShangHai.view.PickerPopWin;

import java.util.Locale;

/**
 * 分 / 秒选择框，确定时回调 (分, 秒, "mm:ss")
 */
public class MinuteSecondPickerPopWin extends PickerPopWin {

    private NumberPicker minutePicker;
    private NumberPicker secondPicker;
    private OnMinuteSecondPickerListener mListener;

    private MinuteSecondPickerPopWin(Builder builder) {
        super(builder);
        mListener = builder.listener;
        // The builder's values are 0 when minute or second was never called.
        minutePicker = wheel(0, 59, builder.minute);
        secondPicker = wheel(0, 59, builder.second);
        setUpContent(minutePicker, secondPicker);
    }

    @Override
    protected void onConfirm() {
        int min = minutePicker.getValue();
        int sec = secondPicker.getValue();
        // With no listener, confirming reports nothing.
        if (mListener != null) {
            // %02d pads each part to two digits, so 5 minutes 7 seconds gives "05:07".
            mListener.onMinuteSecondPickerCompleted(min, sec, String.format(Locale.CHINA, "%02d:%02d", min, sec));
        }
    }

    public static class Builder extends PickerPopWin.Builder<Builder> {
        private OnMinuteSecondPickerListener listener;
        private int minute;
        private int second;

        public Builder(Context context, OnMinuteSecondPickerListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder minute(int minute) {
            this.minute = minute;
            return this;
        }

        public Builder second(int second) {
            this.second = second;
            return this;
        }

        public MinuteSecondPickerPopWin build() {
            return new MinuteSecondPickerPopWin(this);
        }
    }

    public interface OnMinuteSecondPickerListener {
        void onMinuteSecondPickerCompleted(int min, int sec, String desc);
    }
}
