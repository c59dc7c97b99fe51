package com.solrino.www.uxinott.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Card flip animations: one face turns away about the Y axis, then the other turns in.
 */
public class AnimUtil {

    /**
     * Flips from backView to frontView: backView turns 0 to 90 degrees and hides, then
     * frontView shows and turns from -90 to 0. Each half lasts halfMillis.
     */
    public static void FlipAnimatorXViewShow(@NonNull View backView, @NonNull View frontView, long halfMillis) {
        flip(backView, frontView, halfMillis);
    }

    /**
     * The reverse flip: frontView turns away and hides, then backView shows again.
     */
    public static void FlipAnimatorXViewShow2(@NonNull View backView, @NonNull View frontView, long halfMillis) {
        flip(frontView, backView, halfMillis);
    }

    private static void flip(@NonNull final View outView, @NonNull final View inView, final long halfMillis) {
        // The turn-out accelerates and the turn-in decelerates, so the card moves fastest when it
        // is edge-on at 90 degrees.
        ObjectAnimator turnOut = ObjectAnimator.ofFloat(outView, "rotationY", 0f, 90f);
        turnOut.setDuration(halfMillis);
        turnOut.setInterpolator(new AccelerateInterpolator());
        final ObjectAnimator turnIn = ObjectAnimator.ofFloat(inView, "rotationY", -90f, 0f);
        turnIn.setDuration(halfMillis);
        turnIn.setInterpolator(new DecelerateInterpolator());
        // The turn-in starts only when the turn-out ends, so the faces never show together; the
        // whole flip takes 2 × halfMillis.
        turnOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hidden face keeps its place in the layout so the card does not jump.
                outView.setVisibility(View.INVISIBLE);
                // Reset so this face is not left edge-on if it is later made visible without this
                // flip.
                outView.setRotationY(0f);
                inView.setVisibility(View.VISIBLE);
                turnIn.start();
            }
        });
        turnOut.start();
    }
}
