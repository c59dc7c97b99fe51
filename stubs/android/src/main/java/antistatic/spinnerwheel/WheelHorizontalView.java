/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written for this project.
 * The horizontal wheel: adapter items side by side, the current item centred; every slot is as
 * wide as the widest item. See AbstractWheel for the scrolling. No XML attributes are read.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * A wheel that scrolls left and right.
 */
public class WheelHorizontalView extends AbstractWheel {

    private int mItemWidth;

    public WheelHorizontalView(Context context) {
        this(context, null);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widest = 0;
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                            lp.height));
            widest = Math.max(widest, child.getMeasuredWidth());
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        mItemWidth = widest;
        int w = widest * Math.min(getChildCount(), 5) + getPaddingLeft() + getPaddingRight();
        int h = tallest + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected int getItemDimension() {
        if (mItemWidth > 0) {
            return mItemWidth;
        }
        return Math.max(1, Math.round(48 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getMotionPosition(MotionEvent event) {
        return event.getX();
    }

    @Override
    protected float getAxisVelocity(VelocityTracker tracker) {
        return tracker.getXVelocity();
    }

    @Override
    protected float getCenterPosition() {
        return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
    }

    @Override
    protected void positionItems(int currentItem, float offset) {
        int size = getItemDimension();
        float centerX = getCenterPosition();
        int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.round(centerX + (i - currentItem) * size + offset - w / 2f);
            int top = centerY - h / 2;
            child.layout(left, top, left + w, top + h);
        }
    }
}
