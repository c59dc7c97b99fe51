/*
 * Stand-in for the WeChat OpenSDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), written for
 * this project: the web page a shared message links to.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page shared to WeChat.
 */
public class WXWebpageObject {

    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
