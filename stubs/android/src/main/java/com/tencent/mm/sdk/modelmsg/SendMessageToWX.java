/*
 * Stand-in for the WeChat OpenSDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg), written for
 * this project: the share request the app builds. Only the fields the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A request to share a message to a WeChat chat or to the moments.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * The share request: the message and where it goes.
     */
    public static class Req extends BaseReq {

        /** Share to a chat. */
        public static final int WXSceneSession = 0;
        /** Share to the moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
