/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * WeChat sign-in is not rebuilt: the returned IWXAPI behaves like the real SDK on a phone without
 * the WeChat app, so registerApp and sendReq return false, and no response ever arrives. A
 * dropped share is logged with its title, text and link. Only a test's own call (answerSignIn)
 * gives the phone a signed-in WeChat: the next sign-in request is then answered with that code
 * through the app's wxapi.WXEntryActivity, as WeChat answers, and from then on WeChat counts as
 * installed: registerApp returns true and a share is taken (sendReq returns true) and kept as
 * lastShare().
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Creates IWXAPI instances.
 */
public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";
    private static final String EXTRA_CODE = "stand_in_auth_code";
    private static final String EXTRA_STATE = "stand_in_auth_state";

    /** The code WeChat hands the next sign-in request, or null: no WeChat answers. */
    private static String sSignInCode;

    /** Whether WeChat on this phone has an account signed in; without one it is not installed. */
    private static boolean sSignedIn;

    /** The message of the last share WeChat took, or null. */
    private static WXMediaMessage sLastShare;

    private WXAPIFactory() {
    }

    /**
     * Returns an IWXAPI for appId.
     *
     * @param checkSignature ignored
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi(context);
    }

    /**
     * For tests only: the next sign-in request is answered with this authorisation code (from
     * the WeChat web API stand-in of the stub server).
     */
    public static void answerSignIn(String code) {
        sSignInCode = code;
        sSignedIn = true;
    }

    /**
     * For tests only: the message of the last share WeChat took, or null.
     */
    public static WXMediaMessage lastShare() {
        return sLastShare;
    }

    /** IWXAPI of a device on which WeChat is not installed, unless a test signed one in. */
    private static final class NoWeChatApi implements IWXAPI {

        private final Context mContext;

        NoWeChatApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!sSignedIn) {
                Log.w(TAG, "registerApp(" + appId + "): WeChat is not installed");
            }
            return sSignedIn;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req && sSignInCode != null) {
                String pkg = mContext.getPackageName();
                mContext.startActivity(new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_CODE, sSignInCode)
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state));
                sSignInCode = null;
                return true;
            }
            String shared = "";
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                shared = " (scene " + ((SendMessageToWX.Req) req).scene + ": " + message.title + ", "
                        + message.description + ", "
                        + (message.mediaObject == null ? null : message.mediaObject.webpageUrl) + ")";
                if (sSignedIn) {
                    sLastShare = message;
                    Log.i(TAG, "sendReq: shared" + shared);
                    return true;
                }
            }
            Log.w(TAG, "sendReq: WeChat is not installed, request dropped" + shared);
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
