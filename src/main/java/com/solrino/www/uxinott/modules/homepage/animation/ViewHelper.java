package com.solrino.www.uxinott.modules.homepage.animation;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Resets what item animations change on a view, so a recycled view shows plainly.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Full alpha and scale, no translation or rotation, pivot at the centre, no pending animation
     * delay.
     */
    public static void clear(@NonNull View v) {
        v.setAlpha(1f);
        v.setScaleY(1f);
        v.setScaleX(1f);
        v.setTranslationY(0f);
        v.setTranslationX(0f);
        v.setRotation(0f);
        v.setRotationY(0f);
        v.setRotationX(0f);
        // The pivot comes from the measured size, which is 0 before the first measure; then the
        // pivot is the top-left corner. For example, a 200×100 view gets pivot (100, 50).
        v.setPivotY(v.getMeasuredHeight() / 2f);
        v.setPivotX(v.getMeasuredWidth() / 2f);
        // Clears the interpolator and delay an earlier animate() left on the view's animator.
        v.animate().setInterpolator(null).setStartDelay(0);
    }
}
