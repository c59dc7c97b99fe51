/*
 * Stand-in for the WeChat OpenSDK (libammsdk, com.tencent.mm.sdk), written for this project.
 * Only the sign-in request the app builds (SendAuth.Req with scope and state). The response type
 * is left out: no WeChat app exists here to answer.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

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

        /** Opaque value WeChat would return unchanged. */
        public String state;
    }
}
