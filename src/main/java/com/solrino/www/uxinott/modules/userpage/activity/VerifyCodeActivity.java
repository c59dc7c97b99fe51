package com.solrino.www.uxinott.modules.userpage.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.userpage.holder.VerifyCodeHolder;
import com.solrino.www.uxinott.modules.userpage.presenter.VerifiyCodePresenter;

/**
 * Second step of binding a phone: the SMS code is typed here; the number is then checked and
 * bound. Back asks first, since the code has been sent.
 */
public class VerifyCodeActivity extends BaseActivity {
    private static final String EXTRA_PHONE_NUM = "phone_num";

    private VerifiyCodePresenter mPresenter;
    private VerifyCodeHolder mCodeHolder;

    @Override
    protected void init() {
        // The presenter always gets a non-null number. A missing intent or extra becomes an empty
        // string.
        String phoneNum = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PHONE_NUM);
        mPresenter = new VerifiyCodePresenter(this, phoneNum == null ? "" : phoneNum);
    }

    @Override
    protected void initView() {
        mCodeHolder = new VerifyCodeHolder(this, mPresenter);
        setContentView(mCodeHolder.getRootView());
    }

    @Override
    public void onBackPressed() {
        // Back is left wholly to the presenter and super is not called, so the screen closes only
        // if the presenter closes it.
        mPresenter.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told of the destroy before it is unbound, and both happen before
        // super.onDestroy.
        mPresenter.onDestroy();
        mPresenter.unbind();
        super.onDestroy();
    }

    public static void startActivity(@NonNull Context context, String phoneNum) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra(EXTRA_PHONE_NUM, phoneNum);
        context.startActivity(intent);
    }
}
