/*
 * Runs the phone-number step of sign-up. After the user confirms the formatted number in a dialog,
 * the number is posted to a worker thread that calls the registration repository, and the result
 * is posted back. WorkHandler runs on the HandlerThread started in the constructor, and UiHandler
 * on the looper of the thread that builds the presenter. Both hold the presenter weakly, so once
 * it is collected their messages are dropped. On success the verification screen opens with the
 * number and the current activity finishes; otherwise dealErrorMsg handles the result. onDestroy
 * quits the worker thread.
 */
package com.solrino.www.uxinott.modules.register.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.modules.register.activity.SUVerificateActivity;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * @Description: 注册的Presenter，过程分为两步，
 * ①输入phoneNum；②verificateCode；
 */

public class SignUpPresenter extends BasePresenter {
    @NonNull
    private final SignUpRepository mSignUpRepository;

    private UiHandler mUiHandler;
    private WorkHandler mWorkHandler;

    /**
     * Started in the constructor and quit in onDestroy; its looper backs WorkHandler, so the
     * blocking repository call runs off the calling thread.
     */
    HandlerThread handlerThread = new HandlerThread("Welcome");

    public SignUpPresenter(Context context) {
        super(context);
        mSignUpRepository = new SignUpRepository();
        mUiHandler = new UiHandler(this);
        // start must come before getLooper, which returns null for a thread that is not alive.
        handlerThread.start();
        mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    public void onDestroy() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * The number travels to the worker as entered, with its zone part included; it is stripped
     * only for the repository call, so the full form reaches the verification screen.
     */
    public void doNextStep(@NonNull final String phoneNum) {
        MobclickAgent.onEvent(getContext(),"statistic_set_phone_next");
        String confirmContent = UIUtils.getResources().getString(R.string.sign_up_confirm_phone_num)
                + "\n" + Format.getPhoneNumFormated(phoneNum);
        ConfirmNormDialog.getDefault(getActivity())
                .setDialogStyle(13)
                .setContent(confirmContent)
                .setDoAffirmListener(new MyRunnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(getContext(),"statistic_set_phone_click");
                        Message msg = Message.obtain();
                        msg.what = WorkHandler.MSG_SEND_PHONE_NO;
                        msg.obj = phoneNum;
                        // UiHandler closes this progress dialog once the result arrives.
                        mWorkHandler.sendMessage(msg);
                        MessageManager.showProgressDialog(getActivity());
                    }
                })
                .show();
    }

    private static class WorkHandler extends Handler {

        static final int MSG_SEND_PHONE_NO = 1;

        private WeakReference<SignUpPresenter> mRef;

        WorkHandler(SignUpPresenter signUpPresenter, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(signUpPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SignUpPresenter signUpPresenter = mRef.get();
            if (signUpPresenter != null) {
                switch (msg.what) {
                    case MSG_SEND_PHONE_NO:
                        String phoneNum = (String) msg.obj;
                        CommonStringResult commonStringResult;
                        // Runs on the HandlerThread; the repository gets the number as processed
                        // by Format.getPhoneNumWithoutZone.
                        commonStringResult = signUpPresenter.mSignUpRepository.registWithPhone(Format.getPhoneNumWithoutZone(phoneNum));
                        Message message = Message.obtain();
                        message.what = UiHandler.MSG_RECEIVE_RESULT;
                        message.obj = commonStringResult;
                        // The number as entered goes into the bundle because msg.obj now carries
                        // the result.
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNum", phoneNum);
                        message.setData(bundle);
                        signUpPresenter.mUiHandler.sendMessage(message);
                        break;
                }
            }
        }
    }

    private static class UiHandler extends Handler {

        static final int MSG_RECEIVE_RESULT = 1;

        private WeakReference<SignUpPresenter> mRef;

        /**
         * No looper is passed, so this handler binds to the looper of the thread constructing the
         * presenter, and handleMessage runs there.
         */
        private UiHandler(SignUpPresenter signUpPresenter) {
            mRef = new WeakReference<>(signUpPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SignUpPresenter signUpPresenter = mRef.get();
            if (signUpPresenter != null) {
                // The result is handled only while the presenter still returns an activity.
                Context ctx = signUpPresenter.getActivity();
                if (ctx != null) {
                    switch (msg.what) {
                        case MSG_RECEIVE_RESULT:
                            MessageManager.closeProgressDialog();
                            CommonStringResult commonStringResult = (CommonStringResult) msg.obj;
                            // The number falls back to "" if the key is missing from the bundle.
                            String phoneNum = msg.getData().getString("phoneNum", "");
                            // A null result takes the same path as a failed one and goes to
                            // dealErrorMsg.
                            if (commonStringResult != null && commonStringResult.isSuccess()) {
                                SUVerificateActivity.startActivity(ctx, phoneNum);
                                signUpPresenter.getActivity().finish();
                                System.out.println("查看网络返回" + commonStringResult.getMsg() + "=" + commonStringResult.getCode());
                            } else {
                                signUpPresenter.dealErrorMsg(commonStringResult);
                            }
                            break;
                    }
                }
            }
        }
    }

}
