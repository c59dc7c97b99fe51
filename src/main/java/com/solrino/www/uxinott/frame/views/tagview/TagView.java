package com.solrino.www.uxinott.frame.views.tagview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays tags out in rows that wrap at the right edge. addTags replaces the tags shown; a tap on a
 * tag reports it to OnTagClickListener, a tap on the delete icon of a deletable tag to
 * OnTagDeleteListener.
 */
public class TagView extends ViewGroup {
    /**
     * This list is a private copy; changes to the caller's list show only after another addTags.
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Text padding inside each tag, in dp.
     */
    private int textPaddingLeft = 8;
    /**
     * These paddings are in dp and are converted each time the tags are rebuilt.
     */
    private int textPaddingRight = 8;
    private int textPaddingTop = 5;
    private int textPaddingBottom = 5;
    /**
     * Space between tags and between rows, in pixels.
     */
    private final int mLineMargin = UIUtils.dip2px(8);
    private final int mTagMargin = UIUtils.dip2px(8);

    @Nullable
    private OnTagClickListener mClickListener;
    @Nullable
    private OnTagDeleteListener mDeleteListener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows exactly these tags, in this order.
     */
    public void addTags(@Nullable List<Tag> tags) {
        // Null clears the view.
        mTags.clear();
        if (tags != null) {
            mTags.addAll(tags);
        }
        // Every tag view is rebuilt, so positions always match indices in mTags.
        drawTags();
    }

    /**
     * A copy of the tags shown.
     */
    @NonNull
    public List<Tag> getTags() {
        // A copy, so callers cannot change the list this view draws.
        return new ArrayList<>(mTags);
    }

    public void setOnTagClickListener(@Nullable OnTagClickListener listener) {
        mClickListener = listener;
    }

    public void setOnTagDeleteListener(@Nullable OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setTextPaddingLeft(int dp) {
        textPaddingLeft = dp;
        drawTags();
    }

    public void setTextPaddingRight(int dp) {
        textPaddingRight = dp;
        drawTags();
    }

    public void setTextPaddingTop(int dp) {
        textPaddingTop = dp;
        drawTags();
    }

    public void settextPaddingBottom(int dp) {
        textPaddingBottom = dp;
        drawTags();
    }

    private void drawTags() {
        // Old views and their listeners are dropped, so positions captured by earlier listeners
        // are never delivered.
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            addView(createTagView(mTags.get(i), i));
        }
    }

    private View createTagView(final Tag tag, final int position) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(UIUtils.dip2px(textPaddingLeft), UIUtils.dip2px(textPaddingTop),
                UIUtils.dip2px(textPaddingRight), UIUtils.dip2px(textPaddingBottom));

        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        // The radius is in dp, converted here.
        background.setCornerRadius(UIUtils.dip2px(tag.radius));
        if (tag.layoutBorderSize > 0) {
            // The border is never thinner than 1px, so any positive width stays visible after
            // conversion.
            background.setStroke(Math.max(1, UIUtils.dip2px(tag.layoutBorderSize)), tag.layoutBorderColor);
        }
        item.setBackground(background);

        TextView text = new TextView(getContext());
        text.setText(tag.text);
        text.setTextColor(tag.tagTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        text.setSingleLine(true);
        if (tag.leftDrawableRes != 0) {
            Drawable left = ContextCompat.getDrawable(getContext(), tag.leftDrawableRes);
            if (left != null) {
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                text.setCompoundDrawables(left, null, null, null);
                // The drawable padding is taken as pixels, as Tag documents.
                text.setCompoundDrawablePadding(tag.drawablePadding);
            }
        }
        item.addView(text);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onTagClick(tag, position);
                }
            }
        });

        if (tag.isDeletable) {
            ImageView delete = new ImageView(getContext());
            if (tag.deleteIconRes != 0) {
                delete.setImageResource(tag.deleteIconRes);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(16), UIUtils.dip2px(16));
            params.leftMargin = UIUtils.dip2px(4);
            delete.setLayoutParams(params);
            // The delete image handles its own tap, so a delete tap is not also reported as a tag
            // click.
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null) {
                        // Nothing is removed here; the listener must call addTags to take the tag
                        // away.
                        mDeleteListener.onTagDeleted(TagView.this, tag, position);
                    }
                }
            });
            item.addView(delete);
        }
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing wraps and all tags sit in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding from the spec.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps only when the row already holds one, so a tag wider than the row gets a
            // row of its own. For example, with 300px and 120px tags, x goes 0 → 128 → 256; the
            // third tag (256 + 120 > 300) wraps, giving two per row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + mLineMargin;
                x = 0;
                rowHeight = 0;
            }
            x += w + mTagMargin;
            // The widest row is counted without its trailing tag margin.
            widest = Math.max(widest, x - mTagMargin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added without a line margin after it.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // With AT_MOST, resolveSize clamps the content width to the limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are relative to this view, so maxRight minus the left padding equals onMeasure's
        // maxWidth.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This must stay the same wrap rule as onMeasure, or rows would be laid out
            // differently from how they were measured.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mLineMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mTagMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(TagView view, Tag tag, int position);
    }
}
