package com.solrino.www.uxinott.base.mvpbase.model.domain;

import java.io.Serializable;

/**
 * Base of every server result: the business code and message of the response envelope. Results
 * are Serializable so they can travel as intent extras. T names the kind of payload a result
 * carries; a subclass declares the payload field itself.
 */
public class BaseDomain<T> implements Serializable {

    /**
     * The code the server sends for a successful call.
     */
    public static final int SUCCESS_CODE = 2000;

    /**
     * Stays 0 when the JSON has no "code", so checkCodeSuccess() is false then.
     */
    protected int code;

    protected String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only 2000 counts as success; every other code, 0 included, is a failure.
     */
    public boolean checkCodeSuccess() {
        return code == SUCCESS_CODE;
    }
}
