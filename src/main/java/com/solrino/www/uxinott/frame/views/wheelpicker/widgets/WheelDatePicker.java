package com.solrino.www.uxinott.frame.views.wheelpicker.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.solrino.www.uxinott.frame.views.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Three wheels, year, month and day, for a birthday. The day wheel follows the length of the
 * chosen month. The date reads as "yyyy-MM-dd".
 */
public class WheelDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    /**
     * Position 0 of the year wheel; 1995 is position 45.
     */
    private static final int YEAR_START = 1950;

    private final WheelPicker mYearPicker;
    private final WheelPicker mMonthPicker;
    private final WheelPicker mDayPicker;
    private final int mYearEnd;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Read once here, so the last year stays the year the view was built.
        mYearEnd = Calendar.getInstance().get(Calendar.YEAR);

        mYearPicker = addWheel(context, numbers(YEAR_START, mYearEnd, "%d"));
        mMonthPicker = addWheel(context, numbers(1, 12, "%02d"));
        // Starts at 31 days; updateDays() trims it to the chosen month.
        mDayPicker = addWheel(context, numbers(1, 31, "%02d"));
        // Only year and month change the length of the month, so the day wheel needs no listener.
        mYearPicker.setOnValueChangedListener(this);
        mMonthPicker.setOnValueChangedListener(this);
        // Default date 1995-01-01. Each setter runs updateDays(), so the day count always follows
        // the last year and month set.
        setSelectedYear(1995);
        setSelectedMonth(1);
        setSelectedDay(1);
    }

    private WheelPicker addWheel(Context context, List<String> data) {
        WheelPicker picker = new WheelPicker(context);
        picker.setData(data);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            list.add(String.format(Locale.US, format, i));
        }
        return list;
    }

    /**
     * Years outside the wheel's range are ignored.
     */
    public void setSelectedYear(int year) {
        if (year >= YEAR_START && year <= mYearEnd) {
            mYearPicker.setSelectedItemPosition(year - YEAR_START);
            // The year matters for February: 2000 has 29 days, 2001 has 28.
            updateDays();
        }
    }

    /**
     * Month 1 to 12; other values are ignored.
     */
    public void setSelectedMonth(int month) {
        if (month >= 1 && month <= 12) {
            mMonthPicker.setSelectedItemPosition(month - 1);
            updateDays();
        }
    }

    /**
     * Day of the month from 1; a day past the month's end selects its last day.
     */
    public void setSelectedDay(int day) {
        if (day >= 1) {
            // Only the lower bound is checked here; setSelectedItemPosition clamps the top, so day
            // 31 in April selects the 30th.
            mDayPicker.setSelectedItemPosition(day - 1);
        }
    }

    public int getCurrentYear() {
        return YEAR_START + mYearPicker.getCurrentItemPosition();
    }

    public int getCurrentMonth() {
        return mMonthPicker.getCurrentItemPosition() + 1;
    }

    public int getCurrentDay() {
        return mDayPicker.getCurrentItemPosition() + 1;
    }

    /**
     * The chosen date as "yyyy-MM-dd".
     */
    public String getCurrentData() {
        // For example 1995-01-01.
        return String.format(Locale.US, "%d-%02d-%02d", getCurrentYear(), getCurrentMonth(), getCurrentDay());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year and month set next count.
        calendar.clear();
        // Day 1, not today's day, so a day like 31 cannot roll the date into the next month before
        // the maximum is read.
        calendar.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rebuilt only when the count differs; setData keeps the chosen day, clamped to the new
        // last day.
        if (mDayPicker.getData().size() != days) {
            mDayPicker.setData(numbers(1, days, "%02d"));
        }
    }
}
