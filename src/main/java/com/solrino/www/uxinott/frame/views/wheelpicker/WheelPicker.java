package com.solrino.www.uxinott.frame.views.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel that picks one of a list of texts. The list comes from setData or from the layout's
 * android:entries.
 */
public class WheelPicker extends NumberPicker {
    private final List<String> mData = new ArrayList<>();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendants keeps the wheel's inner text field from taking focus, so the value
        // is only scrolled and never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last text instead of cycling round.
        setWrapSelectorWheel(false);
        List<String> data = new ArrayList<>();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                for (CharSequence entry : entries) {
                    data.add(entry.toString());
                }
            }
        }
        setData(data);
    }

    /**
     * Replaces the texts; the selection stays at the same position when it still exists.
     */
    public void setData(@NonNull List<String> data) {
        int position = getValue();
        mData.clear();
        mData.addAll(data);
        // The old texts go before the range changes, so the wheel never draws an old, shorter
        // array against a longer new range, such as 28 texts over 31 positions.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still leaves one position, 0, with no texts set.
        setMaxValue(Math.max(0, mData.size() - 1));
        if (!mData.isEmpty()) {
            setDisplayedValues(mData.toArray(new String[0]));
        }
        // The old position is clamped: position 30 (day 31) in a 30-long list becomes 29.
        setValue(Math.min(position, getMaxValue()));
    }

    @NonNull
    public List<String> getData() {
        // A copy; changing it does not change the wheel.
        return new ArrayList<>(mData);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        // Positions out of range go to the first or last item.
        setValue(Math.max(0, Math.min(position, getMaxValue())));
    }
}
