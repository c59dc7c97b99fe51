/*
 * Builds a title-bar holder: its view is one inflated layout whose title text view is found and
 * given the string resource returned by getTittle. The cached text view is dropped when resources
 * are cleared.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.common;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;

public abstract class CommonSimpleTittlesHolder extends BaseHolder {

    @Nullable
    private TextView mBarTittle;

    public CommonSimpleTittlesHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_holder_common_simple_tittle,null);
        mBarTittle = (TextView)view.findViewById(R.id.tv_tittle);
        mBarTittle.setText(getTittle());
        return view;
    }

    @Override
    protected void clearAllResource() {
        mBarTittle = null;
    }

    /**
     * Must return a string resource id, because the value is passed to TextView.setText(int).
     */
    protected abstract int getTittle();
}
