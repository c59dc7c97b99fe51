/*
 * Stand-in for the QQ Connect open SDK (com.tencent.connect), written for this project.
 * The QQ profile service is not rebuilt: getUserInfo reports onError (posted to the main thread),
 * the answer the real SDK gives when it cannot reach QQ's servers or holds no valid session,
 * unless a test signed a QQ account in (Tencent.answerSignIn) and the session is that account's:
 * then onComplete gets its profile {ret 0, nickname, gender, figureurl_2}.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed-in QQ user's profile.
 */
public class UserInfo {

    /** Error code reported for a profile request without a signed-in account. */
    private static final int ERROR_CODE = -6;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Asks for the profile; the answer is posted to listener.
     */
    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject account = mToken != null && mToken.isSessionValid() ? Tencent.profileOf(mToken.getOpenId()) : null;
        if (account != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onComplete(new JSONObject(account.toString()).put("ret", 0));
                    } catch (JSONException e) {
                        listener.onError(new UiError(ERROR_CODE, e.getMessage(), null));
                    }
                }
            });
            return;
        }
        final String detail = mToken != null && mToken.isSessionValid()
                ? "the QQ service is not available" : "no valid QQ session";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_CODE, "network error", detail));
            }
        });
    }
}
