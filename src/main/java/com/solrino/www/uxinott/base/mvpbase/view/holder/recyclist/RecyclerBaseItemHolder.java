/*
 * Base for list row holders that keep their bound data and redraw through refreshView whenever
 * setData is called. Subclasses call initWhenConstruct at the end of their constructor, so init
 * and then initView run after the item view and context are set.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.utils.UIUtils;

public abstract class RecyclerBaseItemHolder<T> extends RecyclerView.ViewHolder {
    protected final Context context;
    protected T data;

    public RecyclerBaseItemHolder(Context mContext, @NonNull View itemView) {
        super(itemView);
        this.context = mContext;
    }

    protected void initWhenConstruct() {
        init();
        initView();
    }

    public void init() {

    }

    public abstract void initView();

    public void rectWidthAdjustScreen(){
        int screenWidth = UIUtils.getScreenWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth,1);
        itemView.setLayoutParams(params);
    }

    public void setItemHeight(int itemheight) {
        int h = itemView.getHeight();
        int w = itemView.getWidth();
        // Keeps the current aspect ratio: a 200 by 100 view gives 2.0, so setItemHeight(50) yields
        // a 100 by 50 layout; this relies on the view having been measured.
        float whp = w/(h*1.0f);
        ViewGroup.LayoutParams itemViewParams = new ViewGroup.LayoutParams((int) (itemheight*whp), itemheight);
        itemView.setLayoutParams(itemViewParams);
    }

    public int getItemWidth(){
        return itemView.getWidth();
    }

    public View getRootView(){
        return itemView;
    }

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public T getData(){
        return data;
    }

    public abstract void refreshView();

}
