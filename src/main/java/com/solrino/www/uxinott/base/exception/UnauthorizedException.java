package com.solrino.www.uxinott.base.exception;

/**
 *
 * 服务端错误告知后使用的错异常
 */
public class UnauthorizedException extends RuntimeException {

    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Carries the numeric status the server reported together with its message.
     */
    public UnauthorizedException(int code, String message) {
        super(message);
        this.code = code;
    }

}
