/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * The sign-in request the app builds (SendAuth.Req with scope and state) and WeChat's answer
 * (SendAuth.Resp with the authorisation code), for the app's WXEntryActivity; no WeChat app
 * exists here to send one.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat sign-in (OAuth) messages.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /**
     * Request asking WeChat for an authorisation code.
     */
    public static class Req extends BaseReq {

        /** Requested permission scope, e.g. "snsapi_userinfo". */
        public String scope;

        /** Opaque value WeChat returns unchanged. */
        public String state;
    }

    /**
     * WeChat's answer: the authorisation code the app exchanges for an access token.
     */
    public static class Resp extends BaseResp {

        /** The authorisation code; null unless errCode is ERR_OK. */
        public String code;

        /** The state of the request. */
        public String state;
    }
}
