/*
 * Runs the verification-code sign-in for one phone number by passing work between two handlers:
 * public calls post messages to a WorkHandler on a private HandlerThread, which calls the
 * repositories synchronously and posts each result to a UiHandler on the thread that built the
 * presenter. A successful login saves the token, then either opens a profile dialog for a new or
 * unnamed user or chains a self-info request whose success stores the user id and calls
 * OnResultListener.ok(). The static dialog and the YolaApplication uid and sex fields are state
 * shared beyond this instance, and onDestroy must be called to stop the worker thread.
 */
package com.solrino.www.uxinott.modules.register.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.dialog.UserDialog;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.utils.Format;

import java.lang.ref.WeakReference;

public class VerficatePresenter2 extends BasePresenter {
    /**
     * Static, so it is shared by every instance; each constructor call or setVerficateDialog
     * overwrites it, and the dialog last stored is the one later dismissed.
     */
    private static AlertDialog alertDialog;
    @NonNull private final SignUpRepository mSignUpRepository;
    @NonNull private final CommonUserRepository mMyInfoRepository;
    @Nullable private OnResultListener mOnResultListener;

    private String phoneNum;
    private UiHandler mUiHandler;
    private HandlerThread handlerThread;
    private WorkHandler mWorkHandler;

    public VerficatePresenter2(Context ctx, String phoneNum,AlertDialog dialog) {
        super(ctx);
        alertDialog = dialog;
        this.phoneNum = phoneNum;
        mSignUpRepository = new SignUpRepository();
        mMyInfoRepository = new CommonUserRepository();
        // The no-argument Handler constructor binds UiHandler to the current thread's Looper, so
        // the presenter must be built on a thread that has one, normally the main thread.
        mUiHandler = new UiHandler(this);
        handlerThread = new HandlerThread("VerficatePresenter");
        handlerThread.start();
        // The thread must be started first, because getLooper() waits until the started thread has
        // created its Looper.
        mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * Asks for confirmation, and on confirm logs the event and dismisses the shared dialog, but
     * only while an activity is still attached.
     */
    public void onBackPressed() {
        ConfirmNormDialog.getDefault(getActivity())
                .setDialogStyle(10)
                .setContent(R.string.sign_up_verify_code_hassent)
                .setDoAffirmListener(new MyRunnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(getContext(), "statistic_back_to_relogin");
                        if(getActivity()!=null){
                            alertDialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * 用验证码进行登录和注册
     */
    public void loginWithVerify(String code) {
        // The progress dialog shown here is closed by UiHandler when the login result arrives; the
        // code travels in a Bundle under key "code" and is read back with an empty-string default.
        MessageManager.showProgressDialog(getActivity());

        Message msg = Message.obtain();
        msg.what = WorkHandler.MSG_LOGIN_WITH_VERIFICATION;
        Bundle bundle = new Bundle();
        bundle.putString("code",code);
        msg.setData(bundle);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Second step of an existing user's sign-in, posted only from UiHandler after a successful
     * login.
     */
    private void oldUserSignInUser() { mWorkHandler.sendEmptyMessage(WorkHandler.MSG_REQUEST_SELF_INFO); }

    public void requestVerifyCode() { MobclickAgent.onEvent(getContext(), "statistic_re_verification");
        mWorkHandler.sendEmptyMessage(WorkHandler.MSG_SEND_PHONE_NO);
    }

    /**
     * Quitting the looper drops work still queued on it, and messages sent afterwards are no
     * longer handled.
     */
    public void onDestroy() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setOnResultListener(@Nullable OnResultListener onResultListener) {
        if (onResultListener != null) {
            mOnResultListener = onResultListener;
        }
    }

    public void setVerficateDialog(AlertDialog verficateDialog) {
        alertDialog = verficateDialog;
    }

    /**
     * Runs on the HandlerThread's looper so repository calls stay off the caller's thread; the
     * weak reference keeps queued messages from holding the presenter, and a collected presenter
     * makes each message a no-op.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<VerficatePresenter2> mRef;

        static final int MSG_LOGIN_WITH_VERIFICATION = 1;
        static final int MSG_REQUEST_SELF_INFO = 2;
        static final int MSG_SEND_PHONE_NO = 3;

        WorkHandler(VerficatePresenter2 presenter, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final VerficatePresenter2 presenter = mRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOGIN_WITH_VERIFICATION :
                    // The number sent to the server is the stored one after
                    // Format.getPhoneNumWithoutZone.
                    String code = msg.getData().getString("code","");
                    UserLoginResult resultLogin = presenter.mSignUpRepository.loginWithVerification(
                            Format.getPhoneNumWithoutZone(presenter.phoneNum), code
                    );
                    Message message1 = Message.obtain();
                    message1.what = UiHandler.MSG_RECEIVE_LOGIN_RESULT;
                    message1.obj = resultLogin;
                    presenter.mUiHandler.sendMessage(message1);
                    break;
                case MSG_REQUEST_SELF_INFO :
                    UserInfo resultInfo = presenter.mMyInfoRepository.requestSelfInfo();
                    YolaApplication.uid = resultInfo.getId();
                    YolaApplication.sex = resultInfo.getSex();
                    Message message2 = Message.obtain();
                    message2.what = UiHandler.MSG_RECEIVE_SELF_INFO;
                    message2.obj = resultInfo;
                    presenter.mUiHandler.sendMessage(message2);
                    break;
                case MSG_SEND_PHONE_NO :
                    CommonStringResult result = presenter.mSignUpRepository.registWithPhone(
                            Format.getPhoneNumWithoutZone(presenter.phoneNum)
                    );
                    Message message3 = Message.obtain();
                    message3.what = UiHandler.MSG_RECEIVE_PHONE_NO;
                    message3.obj = result;
                    presenter.mUiHandler.sendMessage(message3);
                    break;
            }
        }
    }

    /**
     * Delivers worker results on the presenter's creating thread; a message is dropped when the
     * presenter has been collected or no activity is attached.
     */
    private static class UiHandler extends Handler {

        private WeakReference<VerficatePresenter2> mRef;

        static final int MSG_RECEIVE_LOGIN_RESULT = 1;
        static final int MSG_RECEIVE_SELF_INFO = 2;
        static final int MSG_RECEIVE_PHONE_NO = 3;

        UiHandler(VerficatePresenter2 presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final VerficatePresenter2 presenter = mRef.get();
            if (presenter == null) {
                return;
            }
            Activity ctx = presenter.getActivity();
            if (ctx == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RECEIVE_LOGIN_RESULT :
                    // The progress dialog is closed and onResult() fires before success is
                    // checked, so the listener hears about every finished login attempt.
                    MessageManager.closeProgressDialog();
                    if (presenter.mOnResultListener != null) {
                        presenter.mOnResultListener.onResult();
                    }

                    UserLoginResult resultLogin = (UserLoginResult)msg.obj;
                    // A null, empty or failed response goes to dealErrorMsg and ends the flow
                    // here.
                    if (resultLogin == null || resultLogin.isEmpty() || !resultLogin.checkCodeSuccess()) {
                        presenter.dealErrorMsg(resultLogin);
                        return;
                    }
                    // The token is saved before the new-user or existing-user branch, so both
                    // paths have it; the token time is saved only on the existing-user path.
                    CommonSPManager.putString("user_token", resultLogin.getToken());

                    // New users, and users whose name is empty, leave the verify dialog for
                    // UserDialog, which receives the login result and the same dialog instance.
                    if (resultLogin.isNewUser() || Format.isEmpty(resultLogin.getUserName())) {
                        //新用户进入填写用户详情界面
                        MobclickAgent.onEvent(ctx, "statistic_nums_in_nickset");
                        alertDialog.dismiss();
                        UserDialog userDialog = new UserDialog(presenter.phoneNum,   ctx, resultLogin,alertDialog);
                        userDialog.show();
                        userDialog.setCanceledOnTouchOutside(false);
                        Window window = userDialog.getWindow();
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields interact
                        // with the soft keyboard.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        return;
                    }
                    CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
                    // Existing users continue with a self-info request, whose answer comes back as
                    // MSG_RECEIVE_SELF_INFO.
                    presenter.oldUserSignInUser();
                    break;
                case MSG_RECEIVE_SELF_INFO :
                    UserInfo resultInfo = (UserInfo)msg.obj;
                    if (resultInfo == null || !resultInfo.checkCodeSuccess()) {
                        presenter.dealErrorMsg(resultInfo);
                        return;
                    }
                    // The id and sex are stored globally and the id is also persisted before the
                    // listener is told the sign-in is complete.
                    YolaApplication.uid = resultInfo.getId();
                    YolaApplication.sex = resultInfo.getSex();
                    CommonSPManager.putInt("user_idnum", resultInfo.getId());

                    MessageManager.closeProgressDialog();
                    if (presenter.mOnResultListener != null) {
                        presenter.mOnResultListener.ok();
                    }
                    break;
                case MSG_RECEIVE_PHONE_NO :
                    CommonStringResult result = (CommonStringResult)msg.obj;
                    // Only failures produce visible feedback; a successful resend changes nothing
                    // here.
                    if (result == null || !result.isSuccess()) {
                        presenter.dealErrorMsg(result);
                    }
                    break;
            }
        }
    }

    /**
     * onResult() is called once per login response; ok() is called only after a successful
     * self-info request.
     */
    public interface OnResultListener {
        void onResult();
        void ok();
    }
}
