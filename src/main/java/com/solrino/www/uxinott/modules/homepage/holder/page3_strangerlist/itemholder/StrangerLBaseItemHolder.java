package com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.modules.homepage.domain.stranger.StrangerInfo;

/**
 * Base of the cells of the strangers' grid: each cell is one column wide, and its picture is
 * resized to that width once its views are found.
 */
public abstract class StrangerLBaseItemHolder extends RecyclerBaseItemHolder<StrangerInfo> {

    /**
     * Width of one grid column in pixels.
     */
    protected final int mItemWidth;

    public StrangerLBaseItemHolder(Context context, @NonNull View itemView, int itemWidth) {
        super(context, itemView);
        mItemWidth = itemWidth;
        initWhenConstruct();
        // The views are found in initView, so the picture can only be resized after it.
        resetImageRect();
    }

    /**
     * Resizes the cell's picture to mItemWidth, keeping the layout's aspect ratio.
     */
    protected abstract void resetImageRect();
}
