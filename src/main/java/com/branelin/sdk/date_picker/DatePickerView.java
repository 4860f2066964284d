/*
 * Three NumberPickers side by side for year, month and day, each a third of the width. Changing
 * the year or month recomputes the day range for that month before the listener is told, while a
 * day change only notifies. setListener fires at once with the current date, so the caller has a
 * value before any change.
 */
package com.branelin.sdk.date_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 年/月/日三列选择器。每次选择变化时回调 {year, month(1-12), day}；设置监听时先回调一次当前日期。
 */
public class DatePickerView extends LinearLayout {

    /**
     * The lowest year; the highest is the current year, so no future year can be picked.
     */
    private static final int MIN_YEAR = 1900;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    private Function1<int[], Unit> listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar today = Calendar.getInstance();
        yearPicker = addPicker(context, MIN_YEAR, today.get(Calendar.YEAR), today.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1 to show 1 to 12.
        monthPicker = addPicker(context, 1, 12, today.get(Calendar.MONTH) + 1);
        // Starts with the current month's day count; updateDayRange adjusts it after later
        // changes.
        dayPicker = addPicker(context, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker != dayPicker) {
                    updateDayRange();
                }
                notifyListener();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
    }

    private NumberPicker addPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling or tapping.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 splits the row equally among the three pickers.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(picker, params);
        return picker;
    }

    /**
     * 月份或年份变化后，日的范围跟着当月天数变化（如2月）
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year and month set next count.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: from day 31, picking February 1900 gives maxDay 28, so the day becomes 28 and
        // the range shrinks to 28. Moving back to March widens the range to 31 and keeps 28.
        if (dayPicker.getValue() > maxDay) {
            dayPicker.setValue(maxDay);
        }
        dayPicker.setMaxValue(maxDay);
    }

    public void setListener(Function1<int[], Unit> listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            // Builds a new array on each call, so the listener may keep it.
            listener.invoke(new int[]{yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()});
        }
    }
}
