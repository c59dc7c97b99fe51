/*
 * Stand-in for AndroidTagView (co.lujun.androidtagview), written for this project.
 * A container that turns strings into TagViews and lays them out left to right, wrapping into
 * rows. Styling comes from the setters the app calls (all sizes in pixels); no XML attributes are
 * read and no resources are used. Drag, cross marks and the other options of the library are left
 * out.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping row layout of TagViews.
 */
public class TagContainerLayout extends ViewGroup {

    private final int mSpacing;
    private float mBorderRadius = -1;
    private int mPaddingH;
    private int mPaddingV;
    private TagView.OnTagClickListener mListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mSpacing = Math.round(5 * density);
        mPaddingH = Math.round(10 * density);
        mPaddingV = Math.round(4 * density);
    }

    /** Appends a tag showing text. */
    public void addTag(String text) {
        TagView tag = new TagView(getContext());
        tag.setText(text);
        tag.setOnTagClickListener(mListener);
        style(tag);
        addView(tag);
    }

    /** Returns the texts of all tags, in order. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                tags.add(((TagView) child).getText().toString());
            }
        }
        return tags;
    }

    /** Removes every tag. */
    public void removeAllTags() {
        removeAllViews();
    }

    /** Sets the listener of all tags, present and future. */
    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TagView) {
                ((TagView) getChildAt(i)).setOnTagClickListener(listener);
            }
        }
    }

    /** Sets the corner radius of the tags, in pixels. */
    public void setTagBorderRadius(float radius) {
        mBorderRadius = radius;
        restyle();
    }

    /** Sets the left and right padding inside each tag, in pixels. */
    public void setTagHorizontalPadding(int padding) {
        mPaddingH = padding;
        restyle();
    }

    /** Sets the top and bottom padding inside each tag, in pixels. */
    public void setTagVerticalPadding(int padding) {
        mPaddingV = padding;
        restyle();
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TagView) {
                style((TagView) getChildAt(i));
            }
        }
    }

    private void style(TagView tag) {
        tag.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
        if (mBorderRadius >= 0) {
            tag.setTagBorderRadius(mBorderRadius);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
