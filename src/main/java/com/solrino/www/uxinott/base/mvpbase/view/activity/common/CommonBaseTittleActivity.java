/*
 * Screen template whose presenter and two view holders come from subclass factory methods. init
 * creates the presenter after the fragment manager. initView inflates the common layout and places
 * the title holder's root view and then the body holder's root view into their containers.
 * Pressing back unbinds the presenter and finishes the activity.
 */
package com.solrino.www.uxinott.base.mvpbase.view.activity.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;

/**
 * 有title的公共模板Activity
 */

public abstract class CommonBaseTittleActivity<T extends BasePresenter> extends BaseFragmentActivity {

    //presenter
    protected T mPresenter;

    //tittles container
    protected FrameLayout mRlTittlesCont;
    //content holder container
    protected FrameLayout mRlContentCont;

    /**
     * 获取当前标题Holder
     */
    @NonNull
    protected abstract BaseHolder getTittleBar();

    /**
     * 获取当前内容列表Holder
     */
    @NonNull
    protected abstract BaseHolder getBodyHolder();

    /**
     * 获取当前逻辑中心presenter
     */
    @NonNull
    protected abstract T getPresenter();

    @Override
    public void init() {
        super.init();
        initPresenter();
    }

    @Override
    public void initView() {
        // The layout must be set before the container lookups below, or findViewById returns null.
        setContentView(R.layout.activity_common_layout);

        initTittleBar();
        initPagesList();
    }

    /**
     * 逻辑中心初始化
     */
    private void initPresenter() {
        mPresenter = getPresenter();
    }

    /**
     * 添加标题
     */
    private void initTittleBar() {
        mRlTittlesCont = (FrameLayout) findViewById(R.id.rl_tittles_container);
        // The holder must have built its view by this point, because adding a null view throws.
        mRlTittlesCont.addView(getTittleBar().getRootView());
    }

    /**
     * 添加内容
     */
    private void initPagesList() {
        mRlContentCont = (FrameLayout) findViewById(R.id.rl_content_container);
        mRlContentCont.addView(getBodyHolder().getRootView());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // This overrides the fragment-first back handling of BaseFragmentActivity entirely. It
        // requires init to have set mPresenter.
        mPresenter.unbind();
        finish();
    }
}
