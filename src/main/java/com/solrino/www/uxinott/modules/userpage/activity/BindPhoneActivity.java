package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.userpage.holder.BindPhoneHolder;
import com.solrino.www.uxinott.modules.userpage.presenter.BindPhonePresenter;

/**
 * First step of binding a phone: the number is typed here, an SMS code is asked for and the code
 * screen opens.
 */
public class BindPhoneActivity extends BaseActivity {
    private BindPhonePresenter mPresenter;
    private BindPhoneHolder mPhoneHolder;

    @Override
    protected void init() {
        // initView hands mPresenter to the holder, so it must already be set by then.
        mPresenter = new BindPhonePresenter(this);
    }

    @Override
    protected void initView() {
        mPhoneHolder = new BindPhoneHolder(this, mPresenter);
        setContentView(mPhoneHolder.getRootView());
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before super.onDestroy, while the activity is still whole.
        mPresenter.onDestroy();
        mPresenter.unbind();
        super.onDestroy();
    }

    /**
     * No extras are sent; the number is typed on the screen itself.
     */
    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }
}
