/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * WeChat sign-in is not rebuilt: the returned IWXAPI behaves like the real SDK on a phone without
 * the WeChat app, so registerApp and sendReq return false, and no response ever arrives. A
 * dropped share is logged with its title, text and link.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Creates IWXAPI instances.
 */
public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    private WXAPIFactory() {
    }

    /**
     * Returns an IWXAPI for appId.
     *
     * @param checkSignature ignored
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi();
    }

    /** IWXAPI of a device on which WeChat is not installed. */
    private static final class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            Log.w(TAG, "registerApp(" + appId + "): WeChat is not installed");
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String shared = "";
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                shared = " (scene " + ((SendMessageToWX.Req) req).scene + ": " + message.title + ", "
                        + message.description + ", "
                        + (message.mediaObject == null ? null : message.mediaObject.webpageUrl) + ")";
            }
            Log.w(TAG, "sendReq: WeChat is not installed, request dropped" + shared);
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
