/*
 * First step of sign-up, where the phone number is entered through a SetPhoneHolder driven by a
 * SignUpPresenter. The activity listens on the default EventBus for LoginFinishEvent and closes
 * itself when one arrives. It stays registered from onCreate until onDestroy.
 */
package com.solrino.www.uxinott.modules.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.register.activity.event.LoginFinishEvent;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SUSetPhoneActivity extends BaseActivity {

    private SetPhoneHolder mPhoneHolder;

    private SignUpPresenter mPresenter;

    @Override
    protected void init() {
        mPresenter = new SignUpPresenter(this);
    }

    @Override
    protected void initView() {
        mPhoneHolder = new SetPhoneHolder(this, mPresenter);

        setContentView(mPhoneHolder.getRootView());
        fullScreen(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginFinishEvent event){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate; onDestroy unregisters it so the bus keeps no reference
        // to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mPresenter.unbind();
    }

    public static void startActivity(@NonNull Context context){
        // Records the analytics event "statistic_login_start" each time this screen is launched.
        MobclickAgent.onEvent(context, "statistic_login_start");
        Intent intent = new Intent(context, SUSetPhoneActivity.class);
        context.startActivity(intent);
    }
}
