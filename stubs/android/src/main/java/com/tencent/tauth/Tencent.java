/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth), written for this project.
 * QQ sign-in is not rebuilt: login behaves like a phone without the QQ app whose user backs out,
 * i.e. the listener's onCancel() is called (posted to the main thread). Session fields
 * (open id, access token) are kept so the app's code after a sign-in still runs. Shares to QQ
 * fail the same way, with onError(), and are logged with their title, text and link.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

/**
 * Entry point of the QQ SDK.
 */
public class Tencent {

    private static final String TAG = "Tencent";

    private final QQToken mToken;

    private Tencent() {
        mToken = new QQToken();
    }

    /**
     * Creates the SDK object for appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Hands an activity result of the QQ sign-in (request code 11101) to listener. QQ never
     * answers here, so a result can only be the user coming back without one.
     *
     * @return whether the data was handled; false when data is null
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }

    /**
     * Starts a QQ sign-in. Without the QQ app the sign-in ends at once: onCancel() is posted.
     *
     * @param scope requested permissions, e.g. "all"
     * @return 0
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        Log.w(TAG, "login: QQ is not installed, sign-in cancelled");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    /**
     * Shares to a QQ friend (params: the QQShare keys). Without the QQ app the share fails at
     * once: onError() is posted.
     */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        notInstalled("shareToQQ", params, listener);
    }

    /**
     * Shares to the QQ zone, with the same keys. Without the QQ app the share fails at once.
     */
    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        notInstalled("shareToQzone", params, listener);
    }

    /**
     * Logs the dropped share with its title, text and link, and posts onError().
     */
    private static void notInstalled(String target, android.os.Bundle params, final IUiListener listener) {
        Log.w(TAG, target + ": QQ is not installed (" + params.getString(QQShare.SHARE_TO_QQ_TITLE) + ", "
                + params.getString(QQShare.SHARE_TO_QQ_SUMMARY) + ", "
                + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL) + ")");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-6, "QQ is not installed", null));
                }
            });
        }
    }

    /**
     * Returns whether an open id and an unexpired access token are set.
     */
    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * Sets the session token.
     *
     * @param expiresIn lifetime in seconds, as text
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }
}
