/*
 * Spring easing: a decaying sine around 1, capped at 1.2, so values overshoot then settle.
 */
package com.solrino.www.uxinott.modules.homepage.animation;

import android.view.animation.LinearInterpolator;

public class SpringInterpolator extends LinearInterpolator{
    private float factor = 0.3f;

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives sin(-π/2) = -1, so output 0.
        float f = (float) ((float) Math.pow(2.0, -8.0f * input) * Math.sin((input - this.factor / 4.0f) * 6.283185307179586 / this.factor) + 1.0);
        return f>1.2f?1.2f:f;
    }
}
