/*
 * Animation interpolator giving a damped sine wobble that starts below 1, overshoots and settles
 * at 1.
 */
package com.solrino.www.uxinott.frame.interpolator;

import android.view.animation.LinearInterpolator;

public class JellyInterpolator extends LinearInterpolator {
    /**
     * Sine half-period in input units; the constructor fixes it at 0.4, so one full oscillation
     * spans 0.8 of the input.
     */
    private float factor;

    public JellyInterpolator()
    {
        factor = 0.4f;
    }

    public float getInterpolation(float input)
    {
        // Traced: at input 0 the sine term is sin(-π/3) ≈ -0.866, so output ≈ 0.134; at input 1
        // the factor 3^-14 is about 2e-7, so output ≈ 1.
        return (float)(Math.pow(3.0, -14.0F * input) * Math.sin((input - factor / 3.0F) * Math.PI / factor) + 1.0D);
    }
}
