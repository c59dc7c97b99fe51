/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * Base type of the answers WeChat hands to IWXAPIEventHandler.onResp; only the result fields.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

    /** Result codes of errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /** ErrCode.ERR_OK when the request succeeded. */
    public int errCode;

    /** Text of the error, if any. */
    public String errStr;
}
