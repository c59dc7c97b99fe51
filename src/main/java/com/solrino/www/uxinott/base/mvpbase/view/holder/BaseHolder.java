/*
 * Base for view holders that own a root view and a data item tied to a BaseActivity. Subclasses
 * call initWhenConstruct, which runs init, builds the view, and registers an unbind listener that
 * releases resources and drops every reference. setData stores the data and calls refreshView,
 * except while the activity is finishing.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

public abstract class BaseHolder<T> {

    @Nullable
    protected BaseActivity context;
    @Nullable
    protected View view;
    @Nullable
    protected T data;

    public BaseHolder(BaseActivity context) {
        this.context = context;
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    private String subTag;

    public abstract @Nullable View initView();

    protected abstract void clearAllResource();

    /**
     * context must be non-null here. When unbind fires, clearAllResource runs first and the
     * context, view and data are cleared afterwards.
     */
    protected void initWhenConstruct() {
        init();

        view = initView();
        context.addOnUnbindListener(new BaseActivity.OnUnbindListener() {
            @Override
            public void unbind() {
                clearAllResource();
                context = null;
                view = null;
                data = null;
            }
        });
    }

    public void init() {

    }

    public void setData(T data) {
        //activity 正在finish时不更新数据
        if (context instanceof Activity && context.isFinishing()) {
            return;
        }
        this.data = data;
        refreshView();
    }

    public void refreshView() {

    }

    public @Nullable
    View getRootView() {
        return view;
    }
}
