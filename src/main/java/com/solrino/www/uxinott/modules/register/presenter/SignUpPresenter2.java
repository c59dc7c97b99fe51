package com.solrino.www.uxinott.modules.register.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.frame.dialog.VerficateDialog;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.http.okhttp.builder.GetBuilder;
import com.solrino.www.uxinott.frame.http.okhttp.callback.StringCallback;
import com.solrino.www.uxinott.frame.http.okhttp.request.OtherRequest;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.message.new_frame.ConfirmNormDialog;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder2;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-up presenter of the second generation: phone sign-in inside the login dialog, and the
 * WeChat and QQ sign-in. With a login dialog, a sent SMS code closes it and opens the code dialog
 * (VerficateDialog) over the same screen; without one, the phone step goes on as in
 * SignUpPresenter, to the code screen.
 */
public class SignUpPresenter2 extends SignUpPresenter {
    /**
     * Root of WeChat's two web calls (api.weixin.qq.com, an outside host no run may reach): the
     * backend's root, where this machine's stand-in of them answers.
     */
    private static final String WECHAT_API = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE;
    /**
     * Third-party sign-in posts to the same root as WECHAT_API.
     */
    static final String POST_THIRD_LOGIN = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/login/third/v1";

    @Nullable
    private final AlertDialog mLoginDialog;
    private final SignUpRepository mRepository = new SignUpRepository();
    @Nullable
    private SetPhoneHolder2.FinishCallback mFinishCallback;

    public SignUpPresenter2(Context context, @Nullable AlertDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    /**
     * Told with 0 when the phone step is done and the login dialog should close.
     */
    public void setFinishCallback(@Nullable SetPhoneHolder2.FinishCallback finishCallback) {
        mFinishCallback = finishCallback;
    }

    /**
     * phoneNum is the zone prefix followed by the 11 digits, e.g. "+8613800000000".
     */
    @Override
    public void doNextStep(@NonNull final String phoneNum) {
        if (mLoginDialog == null) {
            super.doNextStep(phoneNum);
            return;
        }
        // The SMS code is sent only after the user affirms the formatted number shown under the
        // prompt.
        String confirmContent = UIUtils.getResources().getString(R.string.sign_up_confirm_phone_num)
                + "\n" + Format.getPhoneNumFormated(phoneNum);
        ConfirmNormDialog.getDefault(getActivity())
                .setDialogStyle(13)
                .setContent(confirmContent)
                .setDoAffirmListener(new MyRunnable() {
                    @Override
                    public void run() {
                        sendSmsCode(phoneNum);
                    }
                })
                .show();
    }

    private void sendSmsCode(final String phoneNum) {
        MessageManager.showProgressDialog(getActivity());
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                // The server gets the number without the zone prefix. The code dialog still gets
                // the full phoneNum.
                subscriber.onNext(mRepository.registWithPhone(Format.getPhoneNumWithoutZone(phoneNum)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        MessageManager.closeProgressDialog();
                        // The activity may be gone when the answer arrives; then no dialog is
                        // opened.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            openVerificateDialog(phoneNum);
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    private void openVerificateDialog(String phoneNum) {
        // A set callback takes precedence. Its owner closes the login dialog, and dismiss() is not
        // called here.
        if (mFinishCallback != null) {
            mFinishCallback.ok(0);
        } else if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        // Opened on the same activity after the login dialog closes. Touching outside does not
        // cancel it.
        VerficateDialog verficateDialog = new VerficateDialog(getActivity(), phoneNum);
        verficateDialog.show();
        verficateDialog.setCanceledOnTouchOutside(false);
        // Lets the code field in this window bring up the soft keyboard.
        verficateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Exchanges a WeChat authorisation code for {access_token, refresh_token, openid, ...}.
     */
    public void getWechatAccessToken(String code, StringCallback callback) {
        // The callback gets the raw answer; parsing it is the caller's job. A WeChat authorisation
        // code is good for one exchange only, so a retry needs a new code.
        new GetBuilder().url(WECHAT_API + "/sns/oauth2/access_token")
                .addParams("appid", NetworkConfig.WeChat.WECHAT_APP_ID)
                .addParams("secret", NetworkConfig.WeChat.APP_SECRET)
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build().execute(callback);
    }

    /**
     * The WeChat profile {openid, nickname, sex, headimgurl, ...} of a signed-in WeChat user.
     */
    public void getWechatUserInfo(String accessToken, String openid, StringCallback callback) {
        // accessToken and openid come from the answer of getWechatAccessToken.
        new GetBuilder().url(WECHAT_API + "/sns/userinfo")
                .addParams("access_token", accessToken)
                .addParams("openid", openid)
                .build().execute(callback);
    }

    /**
     * Signs in with a third-party identity (type 1 WeChat, 2 QQ; certificate = its open id); the
     * server answers {code, data: {token, userId}}.
     */
    public void postThirdLogin(String avatar, String certificate, int sex, String nickName, int type,
                               StringCallback callback) {
        // Null texts are sent as blank, so every key is always present. sex and type go as decimal
        // text, e.g. type 2 becomes "2".
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", Format.null2Blank(avatar));
        params.put("certificate", Format.null2Blank(certificate));
        params.put("sex", String.valueOf(sex));
        params.put("nickName", Format.null2Blank(nickName));
        params.put("type", String.valueOf(type));
        new OtherRequest(null, null, "POST", POST_THIRD_LOGIN, null, params, NetworkUtil.initHeader(), 0)
                .build().execute(callback);
    }
}
