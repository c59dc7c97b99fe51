/*
 * Shifts each ViewPager page sideways by its width times its position, and on the first swipes it
 * swaps the pager's scroller so that later page changes animate differently. onTransform drives
 * all of it. Any page left of centre installs a 200 ms accelerating scroller, and a page at -0.6
 * or further installs a 1000 ms JellyInterpolator scroller. The left and right flags limit each
 * install to once per transformer. The left one always comes first, so the JellyInterpolator
 * scroller is the last one handed to the pager.
 */
package com.solrino.www.uxinott.modules.homepage.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.solrino.www.uxinott.base.selfdefined.scroller.ViewPagerScroller;
import com.solrino.www.uxinott.frame.interpolator.JellyInterpolator;

/**
 * PageTransformer for viewPager
 */

public class ForegroundToBackgroundTransformer extends ABaseTransformer {

    /**
     * Each becomes true once its matching scroller is installed and is never reset.
     */
    private boolean right;
    private boolean left;
    /**
     * Once set, trans stays true; pages in (0,1] slide with width * position either way.
     */
    private boolean trans = false;
    /**
     * Context and pager are kept only to build and install the scrollers.
     */
    private Context context;
    private ViewPager viewPager;

    public ForegroundToBackgroundTransformer(Context context, ViewPager viewPager) {
        this.context=context;
        this.viewPager=viewPager;
    }

    @Override
    protected void onTransform(View view, float position) {
        float width = view.getWidth();

        if (position < 0) {
            setScrollLeft();
            view.setTranslationX(width * position);
            // At width 1000 and position -0.7 the page sits 700 px left, and since -0.7 <= -0.6
            // the second scroller is installed.
            if (position <= -0.6) {
                trans = true;
                setScrollRight();
            }
        } else if (position <= 1) {
            if (trans) {
                view.setTranslationX(width * position);
            } else {
                // Follows the normal offset. At width 1000 and position 0.25, the page sits 250 px
                // right.
                view.setTranslationX(width * position);
            }

        }
    }

    @Override
    protected void onPostTransform(View page, float position) {

    }

    private void setScrollLeft() {
        // Without this guard a new scroller would be built on every transform frame of every page
        // left of centre.
        if (!left) {
            ViewPagerScroller scroller = new ViewPagerScroller(context, new AccelerateInterpolator());
            scroller.setScrollDuration(200);
            scroller.initViewPagerScroll(viewPager);
            left = true;
        }
    }

    private void setScrollRight() {
        if (!right) {
            ViewPagerScroller scroller = new ViewPagerScroller(context, new JellyInterpolator());
            scroller.setScrollDuration(1000);
            scroller.initViewPagerScroll(viewPager);
            right = true;
        }
    }
}
