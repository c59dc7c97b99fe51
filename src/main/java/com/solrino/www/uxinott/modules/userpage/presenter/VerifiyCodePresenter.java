/*
 * Binds a phone number to the account and requests SMS verification codes. checkPhoneRegist sends
 * the code to the server and, depending on the reply, calls bindPhone either directly or after the
 * user confirms in a dialog. requestVerifyCode runs the SMS request off the UI thread: WorkHandler
 * calls the repository synchronously on handlerThread and posts the result to UiHandler, which
 * handles it on the thread that built the presenter. Both handlers hold the presenter only weakly,
 * and onDestroy quits the worker thread.
 */
package com.solrino.www.uxinott.modules.userpage.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.modules.userpage.activity.BindedPhoneActivity;
import com.solrino.www.uxinott.modules.userpage.repository.BindPhoneRepository;
import com.solrino.www.uxinott.utils.LogUtil;

import java.lang.ref.WeakReference;

import okhttp3.Call;

public class VerifiyCodePresenter extends BasePresenter {

    @NonNull
    private final BindPhoneRepository mBindPhoneRepository;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * runs the presenter constructor; that thread must have a Looper.
     */
    private UiHandler mUiHandler;
    /**
     * Runs on handlerThread's Looper, so blocking repository calls made here stay off the UI
     * thread.
     */
    private WorkHandler mWorkHandler;

    private String phoneNum;
    private HandlerThread handlerThread;

    public VerifiyCodePresenter(Context context, String phoneNum) {
        super(context);
        this.phoneNum = phoneNum;
        mBindPhoneRepository = new BindPhoneRepository();
        mUiHandler = new UiHandler(this);
        handlerThread = new HandlerThread("VerficatePresenter");
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that is not yet alive.
        handlerThread.start();
        mWorkHandler = new WorkHandler(this, handlerThread.getLooper());
    }

    /**
     * Shows a confirmation dialog instead of leaving at once; the activity finishes only when the
     * user affirms. The activity is null-checked again inside the listener because it may have
     * gone by the time the dialog is answered.
     */
    public void onBackPressed() {
        ConfirmNormDialog.getDefault(getActivity()).setDialogStyle(10)
                .setContent(R.string.sign_up_verify_code_hassent)
                .setDoAffirmListener(new MyRunnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }
                }).show();
    }

    /**
     * Code 2000 (the number is free) binds it at once. Code 7004 leads to a confirmation dialog,
     * and bindPhone runs only if the user affirms. Codes 7002 and 7003 show the server message.
     * Any other code or an unparsable reply does nothing.
     */
    public void checkPhoneRegist(String code){
        LogUtil.e("checkPhoneRegist:" + code);
        mBindPhoneRepository.checkPhoneRegist(phoneNum, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress dialog is closed on error as well as on response, so a failed
                // request does not leave it open.
                MessageManager.closeProgressDialog();
                LogUtil.e("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                MessageManager.closeProgressDialog();
                LogUtil.e(response);
                CommonStringResult result;
                try {
                    result = new Gson().fromJson(response, CommonStringResult.class);
                } catch (JsonSyntaxException e) {
                    // A reply that is not valid JSON is dropped silently; only the progress dialog
                    // has been closed.
                    return;
                }
                if (result != null && result.isSuccess()) {
                    bindPhone(code);
                } else if (result != null && result.getCode() == 7004) {
                    // substring(7) keeps everything after the seventh character. An 11-digit
                    // number such as "13812345678" gives "5678", and a 7-character number gives an
                    // empty tail. The length check avoids StringIndexOutOfBoundsException, and
                    // shorter numbers skip the dialog entirely.
                    if (phoneNum.length() >= 7) {
                        String lastNumber = phoneNum.substring(7);
                        ConfirmNormDialog.getDefault(getActivity()).setTitle("Yola")
                                .setDialogStyle(2)
                                .setContent(phoneNum + "已经是Yola用户，绑定后尾号" + lastNumber + "的数据将清空，确定继续绑定吗?")
                                .setDoAffirmListener(new MyRunnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.e("确定");
                                        // The same verification code is reused for the bind
                                        // request after the user confirms.
                                        bindPhone(code);

                                    }
                                }).show();
                    }
                } else {
                    if (result != null && (result.getCode() == 7002 || result.getCode() == 7003)) {
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the bind request. Only reply code 2000 counts as success: the number is recorded in
     * the application-wide static YolaApplication.mPhoneNumber, and then BindedPhoneActivity is
     * opened. Errors, other codes and unparsable replies only close the progress dialog.
     */
    private void bindPhone(String code){
        mBindPhoneRepository.bindPhone(phoneNum, code, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                MessageManager.closeProgressDialog();
                LogUtil.e("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                MessageManager.closeProgressDialog();
                LogUtil.e(response);
                CommonStringResult result;
                try {
                    result = new Gson().fromJson(response, CommonStringResult.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (result != null && result.getCode() == 2000) {
                    LogUtil.e("绑定成功!");
                    YolaApplication.mPhoneNumber = phoneNum;
                    BindedPhoneActivity.startActivity(getContext(), phoneNum);

                }
            }
        });
    }

    /**
     * Returns at once; the request is queued to the worker thread. After onDestroy has quit that
     * thread's Looper, the message is not delivered.
     */
    public void requestVerifyCode(){
        mWorkHandler.sendEmptyMessage(WorkHandler.MSG_SEND_PHONE_NO);
    }

    /**
     * Quitting the worker Looper drops any SMS request still queued. A result already posted to
     * UiHandler is still handled, unless the weak reference or the activity is gone by then.
     */
    public void onDestroy() {
        if(handlerThread != null){
            handlerThread.quit();
        }
    }

    /**
     * Holds the presenter through a WeakReference, so queued messages do not keep it alive; a
     * cleared reference makes the message a no-op.
     */
    private static class WorkHandler extends Handler {

        /**
         * Has the same value, 3, as UiHandler.MSG_RECEIVE_PHONE_NO, and the reply message is sent
         * with this constant. UiHandler switches on its own constant, so the two must stay equal.
         */
        static final int MSG_SEND_PHONE_NO = 3;

        private WeakReference<VerifiyCodePresenter> mRef;

        WorkHandler(VerifiyCodePresenter verifiyCodePresenter, Looper looper){
            super(looper);
            mRef = new WeakReference<>(verifiyCodePresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            VerifiyCodePresenter verifiyCodePresenter = mRef.get();
            if(verifiyCodePresenter == null){
                return;
            }
            switch (msg.what){
                case MSG_SEND_PHONE_NO:{
                    // A synchronous network call on the worker thread; the result may be null, and
                    // it is forwarded as it is.
                    CommonStringResult result = verifiyCodePresenter.
                            mBindPhoneRepository.getSmsCode(verifiyCodePresenter.phoneNum);
                    // Message.obtain takes a message from the shared pool rather than allocating a
                    // new one.
                    Message message = Message.obtain();
                    message.what = MSG_SEND_PHONE_NO;
                    message.obj = result;
                    verifiyCodePresenter.mUiHandler.sendMessage(message);
                    break;
                }
            }
        }
    }

    /**
     * Handles worker results on the UI thread. It drops them if the presenter has been collected
     * or its activity is null.
     */
    private static class UiHandler extends Handler {

        static final int MSG_RECEIVE_PHONE_NO = 3;

        private WeakReference<VerifiyCodePresenter> mRef;

        UiHandler(VerifiyCodePresenter verficatePresenter){
            mRef = new WeakReference<>(verficatePresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            VerifiyCodePresenter verficatePresenter = mRef.get();
            if(verficatePresenter == null){
                return;
            }
            Context ctx = verficatePresenter.getActivity();
            if(ctx == null){
                return;
            }
            switch (msg.what){
                case MSG_RECEIVE_PHONE_NO:{
                    CommonStringResult result = (CommonStringResult) msg.obj;
                    // Only failures are acted on here: a null or unsuccessful result goes to
                    // dealErrorMsg. A successful result needs no further step in this handler.
                    if(result == null || !result.isSuccess()){
                        verficatePresenter.dealErrorMsg(result);
                        return;
                    }
                }
            }
        }
    }
}
