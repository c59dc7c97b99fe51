package com.solrino.www.uxinott.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text that keeps scrolling sideways when it is longer than the view, whether or not it
 * has the focus (a plain TextView only runs its marquee while focused).
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // The marquee scrolls only on a selected view, so this is needed as well as isFocused.
        setSelected(true);
    }

    /**
     * Reported as focused so the marquee runs all the time.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
