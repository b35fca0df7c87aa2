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
        super(builder.context);
        mListener = builder.listener;
        minutePicker = wheel(0, 59, builder.minute);
        secondPicker = wheel(0, 59, builder.second);
        setUpContent(builder.textConfirm, builder.textCancel, builder.btnTextSize, builder.viewTextSize, minutePicker, secondPicker);
    }

    @Override
    protected void onConfirm() {
        int min = minutePicker.getValue();
        int sec = secondPicker.getValue();
        if (mListener != null) {
            mListener.onMinuteSecondPickerCompleted(min, sec, String.format(Locale.CHINA, "%02d:%02d", min, sec));
        }
    }

    public static class Builder {
        private Context context;
        private OnMinuteSecondPickerListener listener;
        private String textConfirm = "确定";
        private String textCancel = "取消";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int minute;
        private int second;

        public Builder(Context context, OnMinuteSecondPickerListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int textSize) {
            this.btnTextSize = textSize;
            return this;
        }

        public Builder viewTextSize(int textSize) {
            this.viewTextSize = textSize;
            return this;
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
