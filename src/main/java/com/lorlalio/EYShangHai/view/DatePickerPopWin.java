package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择框。确定时回调 onDatePickCompleted(年, 月(1-12), 日, "yyyy-MM-dd")；
 * 日超过所选月份的天数时取该月最后一天。
 */
public class DatePickerPopWin extends PickerPopWin {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private OnDatePickedListener mListener;

    private DatePickerPopWin(Builder builder) {
        super(builder);
        mListener = builder.listener;
        Calendar calendar = Calendar.getInstance();
        if (builder.dateChose != null) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(builder.dateChose));
            } catch (ParseException e) {
                // 格式不对时用今天
            }
        }
        yearPicker = wheel(builder.minYear, builder.maxYear, calendar.get(Calendar.YEAR));
        monthPicker = wheel(1, 12, calendar.get(Calendar.MONTH) + 1);
        dayPicker = wheel(1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysOf(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(dayUpdater);
        monthPicker.setOnValueChangedListener(dayUpdater);
        dayPicker.setMaxValue(daysOf(yearPicker.getValue(), monthPicker.getValue()));
        setUpContent(yearPicker, monthPicker, dayPicker);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onConfirm() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        int day = Math.min(dayPicker.getValue(), daysOf(year, month));
        if (mListener != null) {
            mListener.onDatePickCompleted(year, month, day, String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day));
        }
    }

    public static class Builder extends PickerPopWin.Builder<Builder> {
        private OnDatePickedListener listener;
        private int minYear = 1900;
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * @param dateChose 打开时选中的日期 "yyyy-MM-dd"
         */
        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }
}
