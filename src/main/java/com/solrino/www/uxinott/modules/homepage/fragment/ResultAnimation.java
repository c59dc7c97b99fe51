package com.solrino.www.uxinott.modules.homepage.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the mark of a result, stroke by stroke: a tick in a circle for success (type 1), a cross
 * for anything else.
 */
public class ResultAnimation extends View {

    /**
     * Any other type draws the cross.
     */
    public static final int RESULT_SUCCESS = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMark = new Path();
    private final Path mDrawn = new Path();
    private int mResultType;
    private float mProgress;

    public ResultAnimation(Context context) {
        this(context, null);
    }

    public ResultAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp in pixels, e.g. 8 px at density 2.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the kind of result and plays its mark.
     */
    public void setmResultType(int resultType) {
        mResultType = resultType;
        mPaint.setColor(resultType == RESULT_SUCCESS ? Color.parseColor("#27AE60") : Color.parseColor("#EB5757"));
        // Progress goes from 0 to 1 over 600 ms, and each frame redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The circle is inset by a whole stroke width so the stroke stays inside the view. E.g. at
        // 100 x 100 with an 8 px stroke the radius is 42, and the outer edge at 46 is short of 50.
        float inset = mPaint.getStrokeWidth();
        mMark.reset();
        // The circle is drawn for both types.
        mMark.addCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, Path.Direction.CW);
        if (mResultType == RESULT_SUCCESS) {
            // Points are fractions of the size, so the mark scales with the view. The path is
            // rebuilt on each draw in case the size changed.
            mMark.moveTo(w * 0.28f, h * 0.52f);
            mMark.lineTo(w * 0.44f, h * 0.68f);
            mMark.lineTo(w * 0.72f, h * 0.36f);
        } else {
            mMark.moveTo(w * 0.34f, h * 0.34f);
            mMark.lineTo(w * 0.66f, h * 0.66f);
            mMark.moveTo(w * 0.66f, h * 0.34f);
            mMark.lineTo(w * 0.34f, h * 0.66f);
        }
        // forceClosed is false so the open tick and cross strokes are not closed back to their
        // starts.
        PathMeasure measure = new PathMeasure(mMark, false);
        // Each contour (the circle, then each stroke) is drawn up to the same fraction of its own
        // length, so all parts grow together.
        do {
            mDrawn.reset();
            // startWithMoveTo begins each segment at its contour. Without it the segment would be
            // joined by a line from (0,0).
            measure.getSegment(0, measure.getLength() * mProgress, mDrawn, true);
            canvas.drawPath(mDrawn, mPaint);
        } while (measure.nextContour());
    }
}
