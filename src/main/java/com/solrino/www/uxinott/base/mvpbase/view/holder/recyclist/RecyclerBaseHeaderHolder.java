/*
 * Base for list header rows that can be hidden while still keeping a slot: show switches between a
 * full-size row and a one-pixel, invisible row.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerBaseHeaderHolder<T> extends RecyclerBaseItemHolder<T> {
    public RecyclerBaseHeaderHolder(Context mContext, @NonNull View itemView) {
        super(mContext, itemView);
    }

    public void show(boolean showFlag) {
        if (itemView != null) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if(layoutParams != null){
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Hidden rows keep one pixel and INVISIBLE rather than GONE, so the row is still
                // laid out; nothing changes while the view has no layout params.
                layoutParams.height = showFlag ? ViewGroup.LayoutParams.MATCH_PARENT : 1;
                itemView.setLayoutParams(layoutParams);
                itemView.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
