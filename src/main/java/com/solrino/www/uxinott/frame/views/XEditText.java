package com.solrino.www.uxinott.frame.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solrino.www.uxinott.R;

/**
 * Edit field with a length limit and a clear icon at its right end (shown while it has text; a
 * tap on it empties the field, unless the icon is disabled). Text changes are reported through
 * OnXTextChangeListener.
 */
public class XEditText extends AppCompatEditText {

    /**
     * This reflects only setMaxLength, not a length given in XML.
     */
    private int mMaxLength = Integer.MAX_VALUE;
    private boolean mDisableClear;
    private final Drawable mClearDrawable;
    @Nullable
    private OnXTextChangeListener mXTextChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds are set once here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.edit_clear);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is updated before the listener runs, so the listener sees the icon
                // state that matches the text.
                updateClearIcon();
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Input beyond this many characters is refused.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        // setFilters replaces every filter, including any set from XML or earlier.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setDisableClear(boolean disable) {
        mDisableClear = disable;
        updateClearIcon();
    }

    public void setOnXTextChangeListener(@Nullable OnXTextChangeListener listener) {
        mXTextChangeListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are put back as they
        // were.
        boolean show = !mDisableClear && getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The hit zone runs from the right drawable's left edge to the right padding, which is the
        // icon plus its compound padding. The disabled and hidden cases are excluded first.
        if (event.getAction() == MotionEvent.ACTION_UP && !mDisableClear && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Emptying the text goes through the watcher, so the icon hides and the listener is
            // told.
            setText("");
        }
        // The event always reaches super, so focus and cursor handling still happen.
        return super.onTouchEvent(event);
    }

    /**
     * The TextWatcher calls of the field.
     */
    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
