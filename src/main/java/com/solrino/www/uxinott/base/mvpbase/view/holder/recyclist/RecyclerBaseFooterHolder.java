/*
 * Provides a list footer row that starts hidden and spans the full width of a staggered grid.
 * Callers switch it with show, which flips visibility, and with inUse, which collapses its height
 * to zero or restores wrap-content height.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.R;

public class RecyclerBaseFooterHolder extends RecyclerBaseItemHolder {
    public RecyclerBaseFooterHolder(Context context) {
        super(context,View.inflate(context, R.layout.base_holder_recyclist_footer,null));
        initWhenConstruct();
    }


    @Override
    public void refreshView() {
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the footer fill every column when the list uses a staggered grid layout.
        params.setFullSpan(true);
        itemView.setLayoutParams(params);
        itemView.setVisibility(View.GONE);
    }

    public void inUse(boolean use){
        if(itemView != null){
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Edits the params set in initView in place, so full span is kept while only the
            // height changes.
            layoutParams.height = use ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void show(boolean showFlag) {
        if (itemView != null) {
            itemView.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }
}
