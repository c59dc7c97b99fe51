/*
 * Supplies the entrance animators used by AnimationAdapter. Position 0 and any position outside 1
 * to 11 only fade in. Positions 1 to 11 fade in while scaling up to full size from a random
 * starting scale. The constructors fix a 3000 ms duration and a SpringInterpolator, so the base
 * class staggering runs with those values.
 */
package com.solrino.www.uxinott.modules.homepage.animation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solrino.www.uxinott.utils.LogUtil;

import java.util.Random;

public class ScaleInAnimationAdapter extends AnimationAdapter {
    /**
     * Value passed as from by the one-argument constructor.
     */
    private static final float DEFAULT_SCALE_FROM = .5f;
    private final float mFrom;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        this(adapter, DEFAULT_SCALE_FROM);
    }

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter, float from) {
        super(adapter);
        mFrom = from;
        // Replaces the base 300 ms default, so the start delays from loadAnimation range from 0 to
        // 1200 ms (0.4 × 3000).
        setDuration(3000);
        setInterpolator(new SpringInterpolator());
    }


    @Override
    protected Animator[] getAnimators(View view, int position) {
        // A new Random on each call means every bound row draws its own starting scale.
        Random random = new Random();
        int i = random.nextInt(10);
        // nextInt(10) yields 0 to 9, so randomFloat runs from 0.0 to 0.9 in steps of 0.1; a draw
        // of 7 gives 0.7, and a draw of 0 makes the row grow from nothing.
        float randomFloat = i/10f;
        LogUtil.w("XYZ","randomFloat:"+randomFloat);
        // Positions 1 to 11 all build the same three animators; a single draw feeds both scaleX
        // and scaleY, so the row keeps its aspect ratio while growing.
        switch (position){
            case 0:
                // Position 0 only fades, with its scale left untouched.
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 1:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 2:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 3:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 4:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 5:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 6:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 7:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 8:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 9:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 10:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
            case 11:
                return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", randomFloat, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", randomFloat, 1f), ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
        // Negative positions and positions above 11 fall through to a plain fade-in.
        return new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
