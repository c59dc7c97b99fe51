/*
 * Hosts the login holder as its whole content and closes itself when a login-finished event
 * arrives over EventBus. init creates the presenter, and initView builds the holder with it and
 * sends a GET to the point endpoint with type 6, ignoring the reply. WeChat authorization codes
 * that arrive as events are handed to the holder. Activity results are forwarded to it so that QQ
 * login can complete. Registering in onCreate and unregistering in onDestroy bound when the two
 * subscriber methods can run.
 */
package com.solrino.www.uxinott.modules.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.activity.event.LoginFinishEvent;
import com.solrino.www.uxinott.modules.register.activity.event.WechatCodeEvent;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder3;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter2;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SUSetPhoneActivity2 extends BaseActivity {
    private SetPhoneHolder3 mPhoneHolder;
    private SignUpPresenter2 mPresenter; //管理者

    /**
     * initView hands mPresenter to the holder, so it relies on init having set the presenter
     * first.
     */
    @Override
    protected void init() {
        mPresenter = new SignUpPresenter2(this, null);
    }

    @Override
    protected void initView() {
        mPhoneHolder = new SetPhoneHolder3(this, mPresenter);
        setContentView(mPhoneHolder.getRootView());
        fullScreen(true);
         // Sends no form parameters, and both listeners are empty, so the reply and any error are
         // dropped.
         MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL+"?type=6",
                 new Response.Listener<String>() {
                     @Override
                     public void onResponse(String s) {
                     }
                 }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError volleyError) {
             }
         });
         // Queued on the application-wide Volley queue.
         YolaApplication.mQueue.add(stringRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginFinishEvent event) {
        finish(); //判断为用户登录完成,则触发此EventBus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatEvent(WechatCodeEvent event) {
        // Status 0 passes the authorization code to the holder, which starts the WeChat token
        // exchange; any other status only closes the progress dialog that the holder opened for
        // WeChat login. A null holder drops the code.
        if (event != null) {
            int status = event.getStatus();
            String code = event.getCode();
            if (status == 0) {
                if (mPhoneHolder != null) {
                    mPhoneHolder.setWechatCode(code);
                }
            } else {
                MessageManager.closeProgressDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers only receive events
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mPresenter.unbind();
    }

    /**
     * Logs an analytics event and then opens this screen.
     */
    public static void startActivity(@NonNull Context context) {
        MobclickAgent.onEvent(context, "statistic_login_start");
        Intent intent = new Intent(context, SUSetPhoneActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("onActivityResult");
        if (mPhoneHolder != null) {
            mPhoneHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A StringRequest that sends an optional form map and four headers: User-Agent, a form content
     * type, an ISO timestamp and the stored user token. A token that isn't stored is sent as the
     * text "null", because it is joined to an empty string.
     */
    class MyRequest extends StringRequest {
        Map<String, String> map;
        MyRequest(int method, Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = map;
        }
        @Override
        protected Map<String, String> getParams() {
            return map;
        }
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date = DateUtil.getISOTimestamp();
            String token =CommonSPManager.getString("user_token",null);
            Map<String, String> headers = new HashMap<>(4);
            headers.put("User-Agent", NetworkUtil.initUserAngent());
            headers.put("Content-Type","application/x-www-form-urlencoded");
            headers.put("Timestamp",date);
            headers.put("token",""+token);
            return headers;
        }
    }

}
