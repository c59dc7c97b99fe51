package com.solrino.www.uxinott.frame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Ring showing the hours left of a stranger room: a full ring is 24 hours. The grey track is drawn
 * under an arc in the progress colour.
 */
public class CircleProgress2 extends View {
    /**
     * Hours of a full ring.
     */
    private static final int MAX = 24;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgress2(Context context) {
        this(context, null);
    }

    public CircleProgress2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one 8dp stroke, so the arc lies exactly over the track.
        float stroke = UIUtils.dip2px(8);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#EEEEEE"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FFD933"));
    }

    /**
     * Colour of the progress arc.
     */
    public void setBackgroundProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    /**
     * Hours to show, 0 to 24.
     */
    public void setProgress(int progress) {
        // Values are clamped, so 30 shows a full ring and -1 an empty one.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so insetting by half its width keeps the whole ring
        // inside the padding.
        float half = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The arc starts at 12 o'clock and runs clockwise, so 6 hours sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
