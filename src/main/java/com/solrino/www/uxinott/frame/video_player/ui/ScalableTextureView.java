package com.solrino.www.uxinott.frame.video_player.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that fits its content (a video of a known size) into itself by a scale type,
 * through the view's transform. Until the content size is known the content fills the view.
 */
public abstract class ScalableTextureView extends TextureView {

    /**
     * How the content is fitted.
     */
    public enum ScaleType {
        /**
         * Fills the view, keeping the aspect ratio; what sticks out is cut off evenly.
         */
        CENTER_CROP,
        /**
         * Stretches the content to the view.
         */
        FILL
    }

    /**
     * FILL is the default, and it leaves the texture's own stretch to the view unchanged.
     */
    private ScaleType mScaleType = ScaleType.FILL;
    private int mContentWidth;
    private int mContentHeight;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // The new scale type applies at once if both sizes are already known.
        updateTextureViewSize();
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * The content's size in pixels, e.g. the video size once the player knows it.
     */
    public void setContentSize(int width, int height) {
        mContentWidth = width;
        mContentHeight = height;
        updateTextureViewSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The transform depends on the view size, so it is recomputed on every resize.
        updateTextureViewSize();
    }

    /**
     * The texture is stretched to the view by default; the transform scales it back to the
     * content's ratio past the view (CENTER_CROP) around the centre. E.g. a
     * 360x640 video in a 1080x1440 view: crop scales the height by 1.33, so 1/8 of the height is
     * cut at the top and bottom.
     */
    private void updateTextureViewSize() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Until both sizes are non-zero the transform is left as it was, and the fit factors below
        // never divide by zero.
        if (viewWidth == 0 || viewHeight == 0 || mContentWidth == 0 || mContentHeight == 0) {
            return;
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float fitX = viewWidth / mContentWidth;
        float fitY = viewHeight / mContentHeight;
        switch (mScaleType) {
            case CENTER_CROP: {
                // The larger fit factor makes the content cover both sides. One of scaleX and
                // scaleY comes out as exactly 1 and the other as at least 1.
                float scale = Math.max(fitX, fitY);
                scaleX = mContentWidth * scale / viewWidth;
                scaleY = mContentHeight * scale / viewHeight;
                break;
            }
            case FILL:
            default:
                break;
        }
        Matrix matrix = new Matrix();
        // Scaling around the centre cuts equal amounts from both sides.
        matrix.setScale(scaleX, scaleY, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }
}
