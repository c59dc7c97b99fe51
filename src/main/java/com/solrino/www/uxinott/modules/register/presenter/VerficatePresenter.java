/*
 * Runs the SMS verification-code screen: it logs in with the code, asks for a new code, and
 * finishes sign-in for existing users. Each network call runs on a private HandlerThread through
 * WorkHandler. WorkHandler puts the result in msg.obj of a new Message and sends it to UiHandler,
 * which runs on the looper of the thread that built the presenter. After a successful login the
 * token is saved. A new or unnamed user goes to the nickname edit screen. Anyone else has the
 * login time saved, then a self-info request, then the home page. onDestroy quits the worker
 * thread.
 */
package com.solrino.www.uxinott.modules.register.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUEditUserActivity;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.utils.Format;

import java.lang.ref.WeakReference;

/**
 * describe: 短信验证码输入
 */
public class VerficatePresenter extends BasePresenter {

    /**
     * Started in the constructor and quit in onDestroy; every repository call in this class runs
     * on its looper, so network work stays off the UI thread.
     */
    private HandlerThread handlerThread;
    private WorkHandler mWorkHandler;
    private UiHandler mUiHandler;

    @NonNull
    private final SignUpRepository mSignUpRepository;
    @NonNull
    private final CommonUserRepository mMyInfoRepository;
    private String phoneNum;

    /**
     * UiHandler uses the current thread's looper, so this constructor must run on a thread that
     * has one. The worker thread is started before WorkHandler is built, because getLooper needs a
     * started thread.
     */
    public VerficatePresenter(Context context, String phoneNum) {
        super(context);
        this.phoneNum = phoneNum;
        this.mSignUpRepository = new SignUpRepository();
        this.mMyInfoRepository = new CommonUserRepository();
        mUiHandler = new UiHandler(this);
        handlerThread = new HandlerThread("VerficatePresenter");
        handlerThread.start();
        mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * Only the affirm action records the event and finishes the activity; dismissing the dialog
     * keeps the user on this screen.
     */
    public void onBackPressed() {
        ConfirmNormDialog.getDefault(getActivity()).setDialogStyle(10)
                .setContent(R.string.sign_up_verify_code_hassent)
                .setDoAffirmListener(new MyRunnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(getContext(), "statistic_back_to_relogin");
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }).show();
    }

    /**
     * The progress dialog shown here is closed when UiHandler receives the login result, whether
     * it succeeded or failed.
     */
    public void loginWithVerify(String verifyCode) {

        MessageManager.showProgressDialog(getActivity());

        Message msg = Message.obtain();
        msg.what = WorkHandler.MSG_LOGIN_WITH_VERIFICATION;

        Bundle bundle = new Bundle();
        // WorkHandler reads this back with the same "code" key, with an empty string as the
        // default.
        bundle.putString("code", verifyCode);
        msg.setData(bundle);

        mWorkHandler.sendMessage(msg);
    }

    // 后台请求该用户相关信息
    private void oldUserSignInUser() {
        // Sends no data; WorkHandler reads the user's info from the repository and replies with
        // MSG_RECEIVE_SELF_INFO.
        mWorkHandler.sendEmptyMessage(WorkHandler.MSG_REQUEST_SELF_INFO);
    }

    /**
     * Asks the server to resend the code. UiHandler only reacts to a failed reply; a successful
     * reply shows nothing.
     */
    public void requestVerifyCode() {
        MobclickAgent.onEvent(getContext(), "statistic_re_verification");
        mWorkHandler.sendEmptyMessage(WorkHandler.MSG_SEND_PHONE_NO);
    }

    public void onDestroy() {
        // Quitting stops the worker looper, so requests queued on mWorkHandler after this are not
        // handled and no result reaches UiHandler.
        if (handlerThread != null) handlerThread.quit();
    }

    /**
     * Holds the presenter weakly so a queued result does not keep it alive. A message is dropped
     * if the presenter was collected or its activity is gone. Its what values 1 to 3 belong to a
     * different handler than WorkHandler's, so the equal numbers do not clash.
     */
    private static class UiHandler extends Handler {
        static final int MSG_RECEIVE_LOGIN_RESULT = 1;
        static final int MSG_RECEIVE_SELF_INFO = 2;
        static final int MSG_RECEIVE_PHONE_NO = 3;
        private WeakReference<VerficatePresenter> mRef;

        UiHandler(VerficatePresenter presenter) {
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            VerficatePresenter presenter = mRef.get();
            if (presenter == null)
                return;

            Context ctx = presenter.getActivity();
            if (ctx == null)
                return;


            switch (msg.what) {
                case MSG_RECEIVE_LOGIN_RESULT:
                    MessageManager.closeProgressDialog();
                    // The listener fires on every login result, success or failure, right after
                    // the dialog closes.
                    if (presenter.mOnResultListener != null)
                        presenter.mOnResultListener.onResult();
                    UserLoginResult userLoginResult = (UserLoginResult) msg.obj;
                    // The repository may return null, so a null result is handled as a failed
                    // login and passed to dealErrorMsg.
                    if (userLoginResult == null || userLoginResult.isEmpty()
                            || !userLoginResult.checkCodeSuccess()) {
                        presenter.dealErrorMsg(userLoginResult);
                    } else {
                        // 写入 userToken
                        CommonSPManager.putString("user_token", userLoginResult.getToken());
                        // 登录成功，判断用户的昵称是否存在
                        //  1. 不存在 写入相关信息（userToken） 直接跳转到昵称编辑界面
                        //  2. 存在   请求该用户的详细信息  userInfo
                        //                                  => 存储 IdNum
                        //                                  => 跳转到主界面
                        if (userLoginResult.isNewUser() || Format.isEmpty(userLoginResult.getUserName())) {
                            //新用户取名字埋点
                            MobclickAgent.onEvent(ctx, "statistic_nums_in_nickset");
                            // getActivity was checked non-null above as ctx, so the finish call on
                            // the next line is reached with a live activity.
                            SUEditUserActivity.startActivity(ctx, userLoginResult);
                            presenter.getActivity().finish();
                        } else {
                            // 记录登录时间
                            CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
                            // Old users do not navigate yet; the flow goes to the worker thread
                            // and comes back as MSG_RECEIVE_SELF_INFO.
                            presenter.oldUserSignInUser();
                        }
                    }
                    break;
                case MSG_RECEIVE_SELF_INFO:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    if (userInfo == null || !userInfo.checkCodeSuccess()) {
                        presenter.dealErrorMsg(userInfo);
                    } else {
                        // The user id is stored before the home page opens.
                        CommonSPManager.putInt("user_idnum", userInfo.getId());
                        MessageManager.closeProgressDialog();

                        HomePageActivity.startActivity(ctx, true);
                        presenter.getActivity().finish();
                    }
                    break;
                case MSG_RECEIVE_PHONE_NO:
                    CommonStringResult result = (CommonStringResult) msg.obj;
                    // A null reply is reported as an error, the same way as an unsuccessful one.
                    if (result == null || !result.isSuccess()) {
                        presenter.dealErrorMsg(result);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on handlerThread's looper, so the blocking repository calls here never touch the UI.
     * Each case turns one request into one reply whose what value matches the UiHandler constant
     * of the same meaning.
     */
    private static class WorkHandler extends Handler {

        static final int MSG_LOGIN_WITH_VERIFICATION = 1;
        static final int MSG_REQUEST_SELF_INFO = 2;
        static final int MSG_SEND_PHONE_NO = 3;

        private WeakReference<VerficatePresenter> mRef;

        WorkHandler(VerficatePresenter presenter, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            VerficatePresenter presenter = mRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOGIN_WITH_VERIFICATION:
                    String code = msg.getData().getString("code", "");
                    // The zone prefix is removed from the phone number with
                    // Format.getPhoneNumWithoutZone before it is sent; the SMS request below does
                    // the same.
                    UserLoginResult loginResult = presenter.mSignUpRepository.loginWithVerification(Format.getPhoneNumWithoutZone(presenter.phoneNum), code);
                    Message urMessage = Message.obtain();
                    urMessage.what = UiHandler.MSG_RECEIVE_LOGIN_RESULT;
                    urMessage.obj = loginResult;
                    presenter.mUiHandler.sendMessage(urMessage);
                    break;
                case MSG_REQUEST_SELF_INFO:
                    UserInfo userInfo = presenter.mMyInfoRepository.requestSelfInfo();
                    Message uiMessage = Message.obtain();
                    uiMessage.what = UiHandler.MSG_RECEIVE_SELF_INFO;
                    uiMessage.obj = userInfo;
                    presenter.mUiHandler.sendMessage(uiMessage);
                    break;
                case MSG_SEND_PHONE_NO:
                    CommonStringResult temp = presenter.mSignUpRepository.registWithPhone(Format.getPhoneNumWithoutZone(presenter.phoneNum));
                    Message message_s = Message.obtain();
                    message_s.what = UiHandler.MSG_RECEIVE_PHONE_NO;
                    message_s.obj = temp;
                    presenter.mUiHandler.sendMessage(message_s);
                    break;
            }
        }
    }

    @Nullable
    private OnResultListener mOnResultListener;

    public interface OnResultListener {
        void onResult();
    }

    public void setOnResultListener(@Nullable OnResultListener onResultListener) {
        if (onResultListener != null)
            this.mOnResultListener = onResultListener;
    }
}
