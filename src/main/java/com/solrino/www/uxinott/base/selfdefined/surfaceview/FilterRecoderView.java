package com.solrino.www.uxinott.base.selfdefined.surfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface the recorder draws the filtered camera preview on. It keeps the 3:4 portrait
 * shape of the recorded picture (480x640): as high as 4/3 of its width, e.g. 1080 wide gives
 * 1440 high, and the screens lay their controls out in the space below it.
 */
public class FilterRecoderView extends GLSurfaceView {

    public FilterRecoderView(Context context) {
        super(context);
    }

    public FilterRecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * 4 / 3f);
        setMeasuredDimension(width, height);
    }
}
