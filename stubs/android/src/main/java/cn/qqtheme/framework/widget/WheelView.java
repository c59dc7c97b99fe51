/*
 * Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework), written for this project.
 * A vertical wheel of text lines drawn in code: the selected line sits in the middle between two
 * divider lines, drag and fling scroll the wheel, it settles on the nearest line and then reports
 * a new selection to the OnItemSelectListener. Rows are text height x line-space multiplier tall.
 * Only the setters the app calls; no XML attributes or resources; 3D "curtain" effects are left
 * out.
 */
package cn.qqtheme.framework.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable picker of text lines.
 */
public class WheelView extends View {

    /**
     * Receives the index of the line the wheel settled on.
     */
    public interface OnItemSelectListener {

        void onSelected(int index);
    }

    /**
     * Look of the two lines around the selected row.
     */
    public static class DividerConfig {

        private int color = 0xFF83CDE6;
        private int alpha = -1;
        private float ratio;
        private float thick = 2f;

        /** Sets the line colour (ARGB). */
        public void setColor(int color) {
            this.color = color;
        }

        /** Sets the line alpha 0..255; it replaces the alpha of the colour. */
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        /** Sets the part of the width left empty at each end of the lines, 0..0.5. */
        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /** Sets the line thickness in pixels. */
        public void setThick(float thick) {
            this.thick = thick;
        }
    }

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mItems = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMaxFling;
    private int mColorNormal = 0xFFBBBBBB;
    private int mColorFocus = 0xFF0288CE;
    private float mLineSpace = 2f;
    private int mVisibleCount = 5;
    private boolean mCycle = true;
    private DividerConfig mDivider = new DividerConfig();
    private OnItemSelectListener mListener;

    private int mSelected;
    private float mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private VelocityTracker mVelocity;
    private ValueAnimator mAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Sets whether the wheel stops at its first and last line (true) or wraps around. */
    public void setCycleDisable(boolean cycleDisable) {
        mCycle = !cycleDisable;
        invalidate();
    }

    /** Sets the text size in sp. */
    public void setTextSize(float sizeSp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Sets the colours of the other lines and of the selected line. */
    public void setTextColor(int normalColor, int focusColor) {
        mColorNormal = normalColor;
        mColorFocus = focusColor;
        invalidate();
    }

    /** Sets the row height as a multiple of the text height. */
    public void setLineSpaceMultiplier(float multiplier) {
        mLineSpace = Math.max(1f, multiplier);
        requestLayout();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        mDivider = config != null ? config : new DividerConfig();
        invalidate();
    }

    /** Sets how many rows the wanted height shows; an even count is raised by one. */
    public void setVisibleItemCount(int count) {
        mVisibleCount = Math.max(1, count | 1);
        requestLayout();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the lines and selects index (clamped to the list); the listener is not called.
     */
    public void setItems(List<String> items, int index) {
        stopAnimation();
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelected = mItems.isEmpty() ? 0 : Math.max(0, Math.min(index, mItems.size() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * mLineSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mTextPaint.measureText(item));
        }
        int w = (int) widest + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * mVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowH = itemHeight();
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int count = mItems.size();
        int reach = (int) Math.ceil(centerY / rowH) + 1;
        for (int k = -reach; k <= reach && count > 0; k++) {
            int index = mSelected + k;
            if (mCycle) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * rowH + mOffset;
            float distance = Math.abs(y - centerY);
            mTextPaint.setColor(distance < rowH / 2f ? mColorFocus : mColorNormal);
            // Lines fade towards the edges.
            float fade = 1f - Math.min(1f, distance / (centerY + rowH));
            mTextPaint.setAlpha((int) (mTextPaint.getAlpha() * (0.3f + 0.7f * fade)));
            CharSequence text = TextUtils.ellipsize(mItems.get(index), mTextPaint, textWidth,
                    TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), centerX, y + baselineShift, mTextPaint);
        }
        mDividerPaint.setColor(mDivider.color);
        if (mDivider.alpha >= 0) {
            mDividerPaint.setAlpha(mDivider.alpha);
        }
        mDividerPaint.setStrokeWidth(mDivider.thick);
        float startX = getWidth() * mDivider.ratio;
        float endX = getWidth() - startX;
        canvas.drawLine(startX, centerY - rowH / 2f, endX, centerY - rowH / 2f, mDividerPaint);
        canvas.drawLine(startX, centerY + rowH / 2f, endX, centerY + rowH / 2f, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mOffset = clampOffset(mOffset + event.getY() - mLastY);
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000, mMaxFling);
                float velocity = mDragging ? mVelocity.getYVelocity() : 0f;
                mVelocity.recycle();
                mVelocity = null;
                if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on another row scrolls to it.
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    mOffset = clampOffset(mOffset + centerY - event.getY());
                }
                mDragging = false;
                settle(mOffset + velocity * 0.3f);
                return true;
            default:
                return true;
        }
    }

    /** Keeps the offset between the first and the last line when the wheel does not wrap. */
    private float clampOffset(float offset) {
        if (mCycle) {
            return offset;
        }
        float rowH = itemHeight();
        float max = mSelected * rowH;
        float min = -(mItems.size() - 1 - mSelected) * rowH;
        return Math.max(min, Math.min(max, offset));
    }

    /** Animates to the row nearest to projectedOffset, then reports it. */
    private void settle(float projectedOffset) {
        final float rowH = itemHeight();
        final int steps = Math.round(clampOffset(projectedOffset) / rowH);
        final float target = steps * rowH;
        long duration = (long) Math.min(600, 120 + Math.abs(target - mOffset) / rowH * 60);
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A new touch stopped the wheel; it stays where it is.
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!mCancelled) {
                    select(steps);
                }
            }
        });
        mAnimator.start();
    }

    /** Moves the selection by -steps rows (content moved down shows earlier lines). */
    private void select(int steps) {
        int count = mItems.size();
        int old = mSelected;
        int index = mSelected - steps;
        mSelected = mCycle ? ((index % count) + count) % count
                : Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        invalidate();
        if (mSelected != old && mListener != null) {
            mListener.onSelected(mSelected);
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
