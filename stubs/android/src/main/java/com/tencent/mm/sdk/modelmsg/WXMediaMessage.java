/*
 * Stand-in for the WeChat OpenSDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), written for
 * this project: a shared message with its title, text and web page. Only the fields the app sets.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message shared to WeChat.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    /**
     * SDK accepts any IMediaObject.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
