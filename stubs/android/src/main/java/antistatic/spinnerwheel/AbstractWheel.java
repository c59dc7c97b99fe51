/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written for this project.
 * Common part of a wheel: it holds one child view per adapter item (rebuilt, with view reuse,
 * when the adapter reports a change), the current item and the scroll offset. Dragging moves
 * the items, a release (with fling) or a tap on an item settles on an item with an animation,
 * then the listeners hear onScrollingFinished. The wheel takes all touches; item views get none.
 * Subclasses place the items along their axis. Cyclic wheels, vertical wheels and the library's
 * other options are left out.
 */
package antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

/**
 * A scrollable row of adapter items with one current item.
 */
public abstract class AbstractWheel extends ViewGroup {

    private final List<OnWheelScrollListener> mScrollListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMaxFling;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    private AbstractWheelAdapter mAdapter;
    private int mCurrentItem;
    /** Distance the items are moved from their settled place along the axis, in pixels. */
    private float mOffset;
    private float mDownPos;
    private float mLastPos;
    private boolean mDragging;
    private VelocityTracker mVelocity;
    private ValueAnimator mAnimator;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    /** Returns the item the wheel has settled on (0 when it has no items). */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Sets the adapter and builds its items. */
    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuildItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** Size of one item slot along the wheel's axis, in pixels (never 0). */
    protected abstract int getItemDimension();

    /** Position of the event along the wheel's axis. */
    protected abstract float getMotionPosition(MotionEvent event);

    /** Velocity along the wheel's axis, after computeCurrentVelocity. */
    protected abstract float getAxisVelocity(VelocityTracker tracker);

    /** Places the children for the given current item and offset. */
    protected abstract void positionItems(int currentItem, float offset);

    /** Position along the axis of the middle of the wheel's content area. */
    protected abstract float getCenterPosition();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionItems(mCurrentItem, mOffset);
    }

    /** Replaces the children by fresh adapter views, handing each its previous view to reuse. */
    private void rebuildItems() {
        stopAnimation();
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        mOffset = 0;
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            View item = mAdapter.getItem(i, convert, this, mCurrentItem);
            if (item == null) {
                // Keeps the child index equal to the item index.
                item = new View(getContext());
            }
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            addView(item);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getChildCount();
        if (count == 0) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        float pos = getMotionPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (stopAnimation()) {
                    // Caught a running scroll: it continues as a drag.
                    mDragging = true;
                } else {
                    mDragging = false;
                }
                mDownPos = mLastPos = pos;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(pos - mDownPos) > mTouchSlop) {
                    mDragging = true;
                    notifyStarted();
                }
                if (mDragging) {
                    mOffset = clampOffset(mOffset + pos - mLastPos);
                    positionItems(mCurrentItem, mOffset);
                }
                mLastPos = pos;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000, mMaxFling);
                float velocity = mDragging ? getAxisVelocity(mVelocity) : 0f;
                mVelocity.recycle();
                mVelocity = null;
                if (mDragging) {
                    mDragging = false;
                    settle(mOffset + velocity * 0.25f);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on another item scrolls to it.
                    float target = mOffset + getCenterPosition() - pos;
                    if (Math.abs(target) >= getItemDimension() / 2f) {
                        notifyStarted();
                        settle(target);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Keeps the offset between the first and the last item. */
    private float clampOffset(float offset) {
        int size = getItemDimension();
        float max = mCurrentItem * size;
        float min = -(getChildCount() - 1 - mCurrentItem) * size;
        return Math.max(min, Math.min(max, offset));
    }

    /** Animates to the item nearest to projectedOffset, makes it current and reports it. */
    private void settle(float projectedOffset) {
        final int size = getItemDimension();
        final int steps = Math.round(clampOffset(projectedOffset) / size);
        final float target = steps * size;
        long duration = (long) Math.min(600, 120 + Math.abs(target - mOffset) / size * 60);
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                positionItems(mCurrentItem, mOffset);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!mCancelled) {
                    // Items moved by +size bring the previous item to the middle.
                    mCurrentItem = Math.max(0, Math.min(mCurrentItem - steps, getChildCount() - 1));
                    mOffset = 0;
                    positionItems(mCurrentItem, mOffset);
                    notifyFinished();
                }
            }
        });
        mAnimator.start();
    }

    /** Stops a running settle animation; returns whether one was running. */
    private boolean stopAnimation() {
        if (mAnimator == null) {
            return false;
        }
        mAnimator.cancel();
        mAnimator = null;
        return true;
    }

    private void notifyStarted() {
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyFinished() {
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
