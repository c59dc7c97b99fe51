/*
 * Stand-in for the QQ Connect open SDK (com.tencent.connect), written for this project.
 * The QQ profile service is not rebuilt: getUserInfo reports onError (posted to the main thread),
 * the answer the real SDK gives when it cannot reach QQ's servers or holds no valid session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Reads the signed-in QQ user's profile.
 */
public class UserInfo {

    /** Error code reported for every profile request. */
    private static final int ERROR_CODE = -6;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Asks for the profile; the answer is always an error, posted to listener.
     */
    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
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
