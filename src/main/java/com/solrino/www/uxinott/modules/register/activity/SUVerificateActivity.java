/*
 * Verification-code step of sign-up for the phone number passed in the "phone_number" extra. A
 * VerficatePresenter does the work. Through its result listener, it tells the VerificateHolder to
 * stop its countdown and offer the re-get action.
 */
package com.solrino.www.uxinott.modules.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.register.holder.VerificateHolder;
import com.solrino.www.uxinott.modules.register.presenter.VerficatePresenter;

public class SUVerificateActivity extends BaseActivity {

    private VerificateHolder mVerifyHolder;

    private VerficatePresenter mPresenter;

    @Override
    protected void init() {
        String phoneNumberString = getIntent().getStringExtra("phone_number");
        mPresenter = new VerficatePresenter(this, phoneNumberString);
        // The callback uses mVerifyHolder, which initView creates later, so it must not fire
        // before initView has run.
        mPresenter.setOnResultListener(new VerficatePresenter.OnResultListener() {

            @Override
            public void onResult() {
                mVerifyHolder.stopTimer();
                mVerifyHolder.showReget();
            }
        });
    }

    @Override
    protected void initView() {
        mVerifyHolder = new VerificateHolder(this, mPresenter);

        setContentView(mVerifyHolder.getRootView());
        fullScreen(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unbind();
        // The timer is stopped on destroy as well, so it does not keep running after the screen is
        // gone.
        mVerifyHolder.stopTimer();
    }

    public static void startActivity(@NonNull Context context, String phoneNum){
        // Logs "statistic_verify_start" before launching.
        MobclickAgent.onEvent(context, "statistic_verify_start");
        Intent intent = new Intent(context, SUVerificateActivity.class);
        intent.putExtra("phone_number", phoneNum);
        context.startActivity(intent);
    }
}
