/*
 * Stand-in for the QQ Connect open SDK (com.tencent.connect.auth), written for this project.
 * Holds the open id and access token of a QQ session; the app only passes it on to UserInfo.
 */
package com.tencent.connect.auth;

/**
 * Credentials of one QQ session.
 */
public class QQToken {

    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAtMillis;

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /**
     * Sets the token and its lifetime.
     *
     * @param expiresInSeconds seconds from now, as text (QQ's "expires_in"); unparsable means 0
     */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mAccessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    /**
     * Returns whether an open id and an unexpired access token are set.
     */
    public boolean isSessionValid() {
        return mOpenId != null && mAccessToken != null
                && System.currentTimeMillis() < mExpiresAtMillis;
    }
}
