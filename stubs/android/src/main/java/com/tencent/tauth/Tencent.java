/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth), written for this project.
 * QQ sign-in is not rebuilt: login behaves like a phone without the QQ app whose user backs out,
 * i.e. the listener's onCancel() is called (posted to the main thread). Session fields
 * (open id, access token) are kept so the app's code after a sign-in still runs. Shares to QQ
 * fail the same way, with onError(), and are logged with their title, text and link. Only a
 * test's own call (answerSignIn) gives the phone a signed-in QQ: login then completes with that
 * account's open id and a new access token, UserInfo answers with its profile, and shares
 * complete.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Entry point of the QQ SDK.
 */
public class Tencent {

    private static final String TAG = "Tencent";

    /** The signed-in QQ account's profile (with its "openid"), or null: no QQ answers. */
    private static JSONObject sAccount;

    private final QQToken mToken;

    private Tencent() {
        mToken = new QQToken();
    }

    /**
     * Creates the SDK object for appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored here; the real SDK keeps the app id for its calls.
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
        // Every result becomes onCancel(), whatever the data holds; the real SDK reads it and may
        // call onComplete() or onError().
        listener.onCancel();
        return true;
    }

    /**
     * For tests only: QQ on this phone is signed in as this account and agrees to the next
     * sign-ins.
     *
     * @param gender QQ's label, "男" or "女"
     */
    public static void answerSignIn(String openId, String nickname, String gender, String figureUrl) {
        try {
            sAccount = new JSONObject().put("openid", openId).put("nickname", nickname)
                    .put("gender", gender).put("figureurl_2", figureUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The profile of the signed-in account if it has this open id, else null.
     */
    public static JSONObject profileOf(String openId) {
        return sAccount != null && sAccount.optString("openid").equals(openId) ? sAccount : null;
    }

    /**
     * Starts a QQ sign-in. Without the QQ app the sign-in ends at once: onCancel() is posted.
     * With a signed-in account, onComplete() gets {ret 0, openid, access_token, expires_in}.
     *
     * @param scope requested permissions, e.g. "all"
     * @return 0
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer;
        try {
            // The token is a random UUID with a fixed lifetime of 7776000 s (90 days); no QQ
            // server issues it.
            answer = sAccount == null ? null : new JSONObject().put("ret", 0).put("openid", sAccount.getString("openid"))
                    .put("access_token", UUID.randomUUID().toString()).put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (answer == null) {
            Log.w(TAG, "login: QQ is not installed, sign-in cancelled");
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (answer == null) {
                        listener.onCancel();
                    } else {
                        listener.onComplete(answer);
                    }
                }
            });
        }
        return 0;
    }

    /**
     * Shares to a QQ friend (params: the QQShare keys). Without the QQ app the share fails at
     * once: onError() is posted; with a signed-in account onComplete() is.
     */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    /**
     * Shares to the QQ zone, with the same keys and answers.
     */
    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    /**
     * Logs the share with its title, text and link, and posts onComplete() when an account is
     * signed in, else onError().
     */
    private static void share(String target, android.os.Bundle params, final IUiListener listener) {
        final boolean installed = sAccount != null;
        Log.w(TAG, target + (installed ? ": shared (" : ": QQ is not installed (") + params.getString(QQShare.SHARE_TO_QQ_TITLE) + ", "
                + params.getString(QQShare.SHARE_TO_QQ_SUMMARY) + ", "
                + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL) + ")");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (installed) {
                        listener.onComplete(new JSONObject());
                    } else {
                        listener.onError(new UiError(-6, "QQ is not installed", null));
                    }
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
