/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * Only the two calls the app makes. See WXAPIFactory for what the implementation answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Entry point for talking to the WeChat app.
 */
public interface IWXAPI {

    /**
     * Registers this app with WeChat under appId.
     *
     * @return whether WeChat accepted the registration
     */
    boolean registerApp(String appId);

    /**
     * Sends a request to WeChat.
     *
     * @return whether the request was handed to WeChat
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent WeChat started the app's WXEntryActivity with and
     * hands it to the handler.
     *
     * @return whether the intent held an answer
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
