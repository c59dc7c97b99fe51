/*
 * Shows a phone-entry login step in a dialog that nearly fills the screen. The constructor creates
 * a SignUpPresenter2 for this dialog, then has a SetPhoneHolder2 build the view, prefill the phone
 * number and report back when it is done. It passes that holder to the hosting activity if the
 * activity is a HomePageActivity or a StrangerChatActivity. It also queues a GET request whose
 * headers MyRequest fills with a timestamp and the stored token. While started, the dialog listens
 * on the default EventBus: a login-finished event closes it and a WeChat code event is forwarded
 * to the holder.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.event.LoginFinishEvent;
import com.solrino.www.uxinott.modules.register.activity.event.WechatCodeEvent;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder2;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter2;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.DateUtil;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends AlertDialog {

    private String phonenum="";
    private Activity mContext;
    private View mDialogView;
    private SetPhoneHolder2 mPhoneHolder;
    private SignUpPresenter2 mPresenter;
    /**
     * init must run before initView, because the holder is built with the mPresenter that init
     * creates.
     */
    public LoginDialog(Activity context,String phonenum) {
        super(context);
        this.phonenum=phonenum;
        mContext=context;
        init();
        initView();
    }

    /**
     * Registered on the default EventBus while the dialog is shown, from start to stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Leaves 20 dp on each side and 56 dp above and below; for example, if dip2px turns 20 dp
        // into 60 px on a 1080 px wide screen, the width is 1080 - 120 = 960 px.
        int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext,20) * 2;
        int height = DisplayUtil.getScreenHeight(mContext) -  DisplayUtil.dip2px(mContext,56) * 2;
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    protected void init () {
        mPresenter = new SignUpPresenter2(mContext, this);
    }

    protected void initView() {

        mPhoneHolder = new SetPhoneHolder2(mContext, mPresenter);
        mDialogView = mPhoneHolder.initView();
        mPhoneHolder.settext(phonenum);
        mPhoneHolder.setFinishCallback(new SetPhoneHolder2.FinishCallback() {
            @Override
            public void ok(int result) {
                // Only a result of 0 closes the dialog; any other result leaves it open.
                if (result==0){
                    LoginDialog.this.dismiss();
                }

            }
        });
        // The cast throws ClassCastException when the activity is of another type, and the empty
        // catch swallows it, so only an activity of the matching type receives the holder.
        try {

            HomePageActivity homePageActivity = (HomePageActivity) mContext;
            if (homePageActivity != null)
                homePageActivity.setSetPhoneHolder2(mPhoneHolder);
        } catch (Exception e) {
        }
        try {
            // Same pattern for the chat activity; a null context passes the cast and is then
            // skipped by the null check.
            StrangerChatActivity strangerChatActivity = (StrangerChatActivity) mContext;
            if (strangerChatActivity != null)
                strangerChatActivity.setSetPhoneHolder2(mPhoneHolder);
        } catch (Exception e) {
        }

        // Both callbacks are empty, so nothing is done with the reply or with a failure; passing
        // null params means no form parameters are supplied.
        MyRequest stringRequest = new MyRequest(Request.Method.GET, null, NetworkConfig.StrangerModel.GET_POINT_MODEL + "?type=6", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        YolaApplication.mQueue.add(stringRequest);

    }


    /**
     * StringRequest that returns the map given to it as form parameters and builds the same four
     * headers for every request.
     */
    class MyRequest extends StringRequest {
        Map<String, String> map;
        MyRequest(int method, Map<String, String> map, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.map = map;
        }
        @Override
        protected Map<String, String> getParams() {
            return this.map;
        }
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            String date = DateUtil.getISOTimestamp();
            // With no stored token the default is null, and "" + null puts the text null into the
            // header.
            String token = CommonSPManager.getString("user_token", null);
            Map<String, String> headers = new HashMap<>(4);
            headers.put("User-Agent", NetworkUtil.initUserAngent());
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Timestamp", date);
            headers.put("token", "" + token);
            return headers;
        }
    }


    /**
     * Delivered on the main thread, and only while the dialog is registered, between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginFinishEvent event) {
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatEvent(WechatCodeEvent event) {
        if (event != null){
            int status = event.getStatus();
            String code = event.getCode();
            // Status 0 hands the code to the holder if one exists; any other status only closes
            // the progress dialog through MessageManager.
            if (status == 0) {
                if (mPhoneHolder != null)
                    mPhoneHolder.setWechatCode(code);
            } else {
                MessageManager.closeProgressDialog();
            }
        }
    }
}
