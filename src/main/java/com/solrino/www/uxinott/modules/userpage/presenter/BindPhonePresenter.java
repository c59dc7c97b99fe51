/*
 * Requests an SMS verification code for a phone number off the main thread and, if it succeeds,
 * opens the code-entry screen. doNextStep posts the number to WorkHandler, which runs on a
 * HandlerThread started in the constructor, fetches the result from the repository and passes it,
 * with the number, to UiHandler on the looper of the thread that built the presenter. UiHandler
 * closes the progress dialog and either starts VerifyCodeActivity or reports the error. Both
 * handlers hold the presenter weakly, so a message that arrives after the presenter is collected
 * is dropped, and onDestroy stops the worker looper.
 */
package com.solrino.www.uxinott.modules.userpage.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.modules.userpage.activity.VerifyCodeActivity;
import com.solrino.www.uxinott.modules.userpage.repository.BindPhoneRepository;
import com.solrino.www.uxinott.utils.LogUtil;

import java.lang.ref.WeakReference;

public class BindPhonePresenter extends BasePresenter {
    @NonNull
    private BindPhoneRepository mBindPhoneRepository;
    private UiHandler mUiHandler;
    private WorkHandler mWorkHandler;
    /**
     * WorkHandler runs on this thread's looper, and the constructor starts the thread before
     * asking for the looper.
     */
    HandlerThread handlerThread = new HandlerThread("Welcome");

    public BindPhonePresenter(Context context) {
        super(context);
        mBindPhoneRepository = new BindPhoneRepository();
        // A Handler built without a looper takes the current thread's looper, so the presenter
        // must be constructed on a looper thread, normally the main thread.
        mUiHandler = new UiHandler(this);
        handlerThread.start();
        mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    /**
     * cancel handler's work
     */
    public void onDestroy() {
        if (handlerThread != null) {
            // quit discards messages still queued, so a pending code request is lost, while a
            // getSmsCode call already running finishes and can still post to UiHandler.
            handlerThread.quit();
        }
    }

    /**
     * 用手机号请求验证码
     *
     * @param phoneNum 手机号
     */
    public void doNextStep(@NonNull String phoneNum) {//生成验证码
        Message msg = Message.obtain();
        msg.what = WorkHandler.MSG_SEND_PHONE_NO;
        msg.obj = phoneNum;
        mWorkHandler.sendMessage(msg);
        // UiHandler closes this dialog when it handles the result message.
        MessageManager.showProgressDialog(getActivity());
    }

    /**
     * 子工作handler
     */
    private static class WorkHandler extends Handler {
        static final int MSG_SEND_PHONE_NO = 1;
        private WeakReference<BindPhonePresenter> mRef;

        WorkHandler(BindPhonePresenter signUpPresenter, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(signUpPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the presenter has been garbage collected, and the message is then
            // ignored.
            BindPhonePresenter bindPhonePresenter = mRef.get();
            if (bindPhonePresenter != null) {
                switch (msg.what) {
                    case MSG_SEND_PHONE_NO:
                        String phoneNum = (String) msg.obj;
                        // The repository call runs on the worker thread, so the UI thread does not
                        // wait on it.
                        CommonStringResult commonStringResult = bindPhonePresenter.mBindPhoneRepository
                                .getSmsCode(phoneNum);
                        Message message = Message.obtain();
                        message.what = UiHandler.MSG_RECEIVE_RESULT;
                        message.obj = commonStringResult;
                        Bundle bundle = new Bundle();
                        // obj already holds the result, so the number travels in the Bundle, and
                        // UiHandler uses it to open the next screen.
                        bundle.putString("phoneNum", phoneNum);
                        message.setData(bundle);
                        bindPhonePresenter.mUiHandler.sendMessage(message);
                        break;
                }
            }
        }
    }

    /*
    * 处理请求验证码的回调handler
    * */
    private static class UiHandler extends Handler {
        static final int MSG_RECEIVE_RESULT = 1;
        private WeakReference<BindPhonePresenter> mRef;

        private UiHandler(BindPhonePresenter signUpPresenter) {
            mRef = new WeakReference<>(signUpPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhonePresenter bindPhonePresenter = mRef.get();
            if (bindPhonePresenter != null) {
                // With no activity there is nowhere to show the result, so the message is dropped.
                Context ctx = bindPhonePresenter.getActivity();
                if (ctx != null) {
                    switch (msg.what) {
                        case MSG_RECEIVE_RESULT:
                            MessageManager.closeProgressDialog();//关闭圈圈
                            CommonStringResult result = (CommonStringResult) msg.obj;
                            LogUtil.e("result:" + result);
                            // If the bundle has no phoneNum key this yields an empty string.
                            String phoneNum = msg.getData().getString("phoneNum", "");
                            // A null result goes to dealErrorMsg, the same as an unsuccessful one.
                            if (result != null && result.isSuccess()) {
                                VerifyCodeActivity.startActivity(ctx, phoneNum);//跳转界面
                                System.out.println("查看网络返回" + result.getMsg() + "=" + result.getCode());
                            } else {
                                bindPhonePresenter.dealErrorMsg(result);//弹出错误提示框
                            }
                            break;
                    }
                }
            }
        }
    }

}
