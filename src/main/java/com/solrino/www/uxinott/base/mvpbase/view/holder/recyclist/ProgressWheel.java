package com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that either spins (unknown progress) or fills up to a given progress of 0 to 100.
 */
public class ProgressWheel extends View {

    private static final int SPIN_STEP = 10;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private boolean mSpinning;
    private int mProgress;
    private int mSpinStart;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(Color.parseColor("#33FFFFFF"));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setColor(Color.WHITE);
    }

    public void startSpinning() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        mSpinStart = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    /**
     * Shows the given progress, 0 to 100, and stops spinning.
     */
    public void setProgress(int progress) {
        mSpinning = false;
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRimPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        if (mSpinning) {
            canvas.drawArc(mBounds, mSpinStart - 90, 90, false, mBarPaint);
            mSpinStart = (mSpinStart + SPIN_STEP) % 360;
            postInvalidateDelayed(16);
        } else {
            canvas.drawArc(mBounds, -90, mProgress * 360 / 100f, false, mBarPaint);
        }
    }
}
