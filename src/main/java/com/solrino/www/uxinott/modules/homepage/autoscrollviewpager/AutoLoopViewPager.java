package com.solrino.www.uxinott.modules.homepage.autoscrollviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that runs in a circle over a BaseLoopPagerAdapter: after the last item comes the first
 * again. Positions given to and read from it are real item positions. The pages can be moved on
 * by code (scrollOnce) and the finger swipe can be switched off.
 */
public class AutoLoopViewPager extends ViewPager {

    /**
     * Finger swipes are on until setInnerScroll(false).
     */
    private boolean mInnerScroll = true;
    private final Runnable mScrollOnce = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
        }
    };

    public AutoLoopViewPager(Context context) {
        this(context, null);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a move onto a copy page ends, the pager jumps without animation to the
                // real page the copy stands for.
                BaseLoopPagerAdapter adapter = getLoopAdapter();
                // Only at rest: jumping during a drag or settle would fight the scroll. A
                // non-looping adapter never jumps.
                if (state == SCROLL_STATE_IDLE && adapter != null && adapter.isLooping()) {
                    int position = AutoLoopViewPager.super.getCurrentItem();
                    // Pager positions 0 and getCount() - 1 are the copy pages; only they are
                    // jumped from.
                    if (position == 0 || position == adapter.getCount() - 1) {
                        // No animation, so the jump to the real page does not show.
                        AutoLoopViewPager.super.setCurrentItem(
                                adapter.toPagerPosition(adapter.toRealPosition(position)), false);
                    }
                }
            }
        });
    }

    @Nullable
    private BaseLoopPagerAdapter getLoopAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof BaseLoopPagerAdapter ? (BaseLoopPagerAdapter) adapter : null;
    }

    /**
     * Sets the adapter and shows its first item.
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        setAdapter(adapter, false, 0);
    }

    /**
     * Sets the adapter and shows the given real item, e.g. the one shown before a rebuild.
     */
    public void setAdapter(@Nullable PagerAdapter adapter, boolean smoothScroll, int currentItem) {
        super.setAdapter(adapter);
        BaseLoopPagerAdapter loopAdapter = getLoopAdapter();
        // An empty or non-loop adapter leaves the pager's own position unchanged.
        if (loopAdapter != null && loopAdapter.getRealCount() > 0) {
            // Clamped to the real range. For example, 5 with 3 items shows item 2, and -1 shows
            // item 0.
            int item = Math.max(0, Math.min(currentItem, loopAdapter.getRealCount() - 1));
            super.setCurrentItem(loopAdapter.toPagerPosition(item), smoothScroll);
        }
    }

    /**
     * The real item shown.
     */
    @Override
    public int getCurrentItem() {
        BaseLoopPagerAdapter adapter = getLoopAdapter();
        int position = super.getCurrentItem();
        // Without a loop adapter, pager positions are returned unchanged.
        return adapter == null ? position : adapter.toRealPosition(position);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        BaseLoopPagerAdapter adapter = getLoopAdapter();
        // Real item to pager position; passed through without a loop adapter.
        super.setCurrentItem(adapter == null ? item : adapter.toPagerPosition(item), smoothScroll);
    }

    /**
     * Moves on to the next item, from the last one to the first.
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no page or only one there is nothing to move to. The move uses pager positions, so
        // from the last real item it lands on the copy, and the idle listener then jumps to the
        // first.
        if (adapter != null && adapter.getCount() > 1) {
            super.setCurrentItem(super.getCurrentItem() + 1, true);
        }
    }

    /**
     * Moves on to the next item after the delay.
     */
    public void scrollOnceDelay(int delayMillis) {
        // Removing first keeps at most one move pending, however often this is called.
        removeCallbacks(mScrollOnce);
        postDelayed(mScrollOnce, delayMillis);
    }

    /**
     * Keeps the pages next to both ends built, so the jump from a copy page to the real one does
     * not rebuild them.
     */
    public void setBoundaryCaching(boolean caching) {
        // 2 keeps one page more on each side than the default of 1.
        setOffscreenPageLimit(caching ? 2 : 1);
    }

    /**
     * Whether a finger can swipe between the pages.
     */
    public void setInnerScroll(boolean innerScroll) {
        mInnerScroll = innerScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager neither intercepts nor handles touches, so they reach its children.
        return mInnerScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mInnerScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending move is dropped, so it never runs after the view has left the window.
        removeCallbacks(mScrollOnce);
        super.onDetachedFromWindow();
    }
}
