/*
 * Stand-in for the QQ SDK's QQShare keys (com.tencent.connect.share), written for this project:
 * the Bundle keys of a share to a QQ friend. Only the keys the app uses.
 */
package com.tencent.connect.share;

/**
 * Keys of a share to a QQ friend.
 */
public final class QQShare {

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QQShare() {
    }
}
