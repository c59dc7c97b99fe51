package com.solrino.www.uxinott.base.selfdefined.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A round icon button that casts a soft shadow: a shaded circle is drawn under the image, which
 * keeps a small inset so the shadow stays inside the view's bounds when the view is resized.
 */
public class ShadowImageView extends ImageView {

    private static final int SHADOW_COLOR = Color.argb(0x55, 0, 0, 0);

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mShadowRadius;

    public ShadowImageView(@NonNull Context context) {
        this(context, null);
    }

    public ShadowImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mShadowRadius = 3 * context.getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(Color.WHITE);
        mShadowPaint.setShadowLayer(mShadowRadius, 0, mShadowRadius / 2, SHADOW_COLOR);
        // Shadow layers are drawn only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        int inset = (int) (mShadowRadius * 1.5f);
        setPadding(inset, inset, inset, inset);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mShadowRadius * 1.5f;
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, mShadowPaint);
        }
        super.onDraw(canvas);
    }
}
