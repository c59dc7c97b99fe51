package com.solrino.www.uxinott.base.exception;

/**
 * 登录异常
 */
public class LoginException extends RuntimeException {

    /**
     * Never assigned by the constructor, so getExceptionCode always returns null.
     */
    private String code;

    private String msgDes;

    public LoginException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        // Kept apart from getMessage so callers can show the text on its own.
        this.msgDes = detailMessage;
    }
    public String getExceptionCode() {
        return code;
    }

    public String getMsgDes() {
        return msgDes;
    }

}
