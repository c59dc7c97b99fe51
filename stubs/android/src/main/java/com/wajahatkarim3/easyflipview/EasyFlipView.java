/*
 * Stand-in for EasyFlipView (com.wajahatkarim3.easyflipview), written for this project.
 * A FrameLayout with two children: child 0 is the back side, child 1 the front side (drawn on
 * top). It starts showing the front; flipTheView() turns the card around its vertical axis in a
 * 400 ms animation, shows the other side and keeps that state until the next flip. No XML
 * attributes or animator resources are used; flip listeners and vertical flips are left out.
 */
package com.wajahatkarim3.easyflipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A two-sided card that flips between its front and back child.
 */
public class EasyFlipView extends FrameLayout {

    private static final long FLIP_DURATION_MS = 400;

    private boolean mShowingFront = true;
    private boolean mSwappedInFlip;
    private ValueAnimator mAnimator;

    public EasyFlipView(Context context) {
        this(context, null);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCameraDistance(8000 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Extra children are accepted and only the first two switch sides; the real EasyFlipView
        // throws when it holds more than two.
        super.addView(child, index, params);
        showSides();
    }

    /**
     * Flips the card to its other side with an animation. A flip that is still running is
     * finished at once first.
     */
    public void flipTheView() {
        if (mAnimator != null) {
            mAnimator.end();
        }
        mSwappedInFlip = false;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(FLIP_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                if (p >= 0.5f && !mSwappedInFlip) {
                    swapSides();
                }
                // 0..90 degrees for the old side, then -90..0 for the new one.
                setRotationY(p < 0.5f ? p * 180f : (p - 1f) * 180f);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mSwappedInFlip) {
                    swapSides();
                }
                setRotationY(0f);
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void swapSides() {
        mSwappedInFlip = true;
        mShowingFront = !mShowingFront;
        showSides();
    }

    /** Shows the child of the current side and hides the other one. */
    private void showSides() {
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        getChildAt(0).setVisibility(mShowingFront ? INVISIBLE : VISIBLE);
        getChildAt(1).setVisibility(mShowingFront ? VISIBLE : INVISIBLE);
    }
}
