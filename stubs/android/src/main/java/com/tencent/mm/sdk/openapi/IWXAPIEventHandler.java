/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * The callback of IWXAPI.handleIntent, implemented by the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat sends back to the app.
 */
public interface IWXAPIEventHandler {

    /** A request from WeChat to the app. */
    void onReq(BaseReq req);

    /** WeChat's answer to a request of the app. */
    void onResp(BaseResp resp);
}
