/*
 * Wraps another RecyclerView adapter and forwards view creation, binding, item counts and view
 * types to it. On each bind it collects entrance animators that a subclass supplies through
 * getAnimators. Each animator gets a duration, an interpolator and a start delay that depends on
 * the row position, and is then held in a list. The animators run only when startAnimation is
 * called. mLastPosition and isFirstOnly decide whether a position that was already bound gets new
 * animators.
 */
package com.solrino.www.uxinott.modules.homepage.animation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The decorated adapter, which receives every data and view-holder call.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Highest position that has had animators collected. It starts at -1, so position 0 qualifies
     * on the first bind.
     */
    private int mLastPosition = -1;
    private boolean isFirstOnly = true;
    /**
     * Accumulates every animator that onBindViewHolder collects; startAnimation runs all entries
     * it currently holds.
     */
    private List<Animator> anims = new ArrayList<>();


    public AnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        // With isFirstOnly true, only positions past mLastPosition queue animators, so scrolling
        // back does not queue a row again. For example, after binding 0 to 5, rebinding 3 takes
        // the else branch. With isFirstOnly false, every bind queues animators.
        if (!isFirstOnly || position > mLastPosition) {
            for (Animator anim : getAnimators(holder.itemView, position)) {
                //设置参数，并set给anim
                loadAnimation(anim, position, holder.itemView);
                anims.add(anim);
            }
            // Set to this position rather than the maximum, so with isFirstOnly off, binding a
            // lower row lowers it.
            mLastPosition = position;
        } else {
            // Rows that are not animated have their item view passed to ViewHelper.clear instead.
            ViewHelper.clear(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator mInterpolator) {
        this.mInterpolator = mInterpolator;
    }

    /**
     * With isFirstOnly on, positions up to and including start skip animation; for example,
     * setStartPosition(3) makes 4 the first animated row.
     */
    public void setStartPosition(int start) {
        mLastPosition = start;
    }

    public void setFirstOnly(boolean firstOnly) {
        isFirstOnly = firstOnly;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }
    /**
     * Subclasses return the animators for a row's item view; onBindViewHolder passes each one
     * through loadAnimation and queues it.
     */
    protected abstract Animator[] getAnimators(View view, int position);

    /**
     * Gets the decorated adapter.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getWrappedAdapter() {
        return mAdapter;
    }

    /**
     * Staggers rows by giving each a start delay that is a fraction of mDuration chosen by
     * position; at 300 ms, position 3 waits 90 ms and position 11 waits 120 ms. Position 0 always
     * gets a LinearInterpolator and has no delay set here. Positions below 0 or above 11 match no
     * case and keep the animator's own settings.
     */
    private void loadAnimation(Animator anim, int adapterPosition, View view) {
        switch (adapterPosition){
            case 0:
                anim.setDuration(mDuration);
                anim.setInterpolator(new LinearInterpolator());
                break;
            case 1:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                // The long cast truncates the product, so 300 * 0.1 gives a 30 ms delay.
                anim.setStartDelay((long) (mDuration * 0.1));
                break;
            case 2:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.2));
                break;
            case 3:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.3));
                break;
            case 4:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.4));
                break;
            case 5:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.4));
                break;
            case 6:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.3));
                break;
            case 7:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.2));
                break;
            case 8:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.1));
                break;
            case 9:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.3));
                break;
            case 10:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.2));
                break;
            case 11:
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.setStartDelay((long) (mDuration * 0.4));
                break;
        }
    }

    /**
     * Starts all queued animators at once; rows are staggered only by the start delays that
     * loadAnimation set. It needs the rows bound first, or there is nothing to run.
     */
    public void startAnimation() {
        for (Animator anim :
                anims) {
            anim.start();
        }
    };

}
