/*
 * Stand-in for AndroidTagView (co.lujun.androidtagview), written for this project.
 * One tag: a text on a rounded, bordered background drawn in code (no resources). Reports taps
 * and long presses with its position in the parent. Only the members the app calls.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A single tag, normally created by TagContainerLayout.addTag.
 */
public class TagView extends TextView {

    /**
     * Receives taps on the tags of a TagContainerLayout.
     */
    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBackgroundColor = 0x33FF9800;
    private int mBorderColor = 0x88FF9800;
    private float mBorderWidth;
    private float mBorderRadius;
    private OnTagClickListener mListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBorderWidth = 0.5f * density;
        mBorderRadius = 15f * density;
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFFFF9800);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagClick(getPosition(), getText().toString());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onTagLongClick(getPosition(), getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /** Sets the fill colour of the tag shape. */
    public void setTagBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    /** Sets the colour of the tag shape's border. */
    public void setTagBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    /** Sets the text colour. */
    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    void setTagBorderRadius(float radiusPx) {
        mBorderRadius = radiusPx;
        invalidate();
    }

    void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /** Returns this tag's index in its parent, or -1 when detached. */
    private int getPosition() {
        return getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderWidth / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = Math.min(mBorderRadius, mRect.height() / 2f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (Color.alpha(mBorderColor) != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // Here TextView draws the text over the shape drawn above. The library's TagView extends
        // View and draws its text itself, so it has no TextView methods.
        super.onDraw(canvas);
    }
}
