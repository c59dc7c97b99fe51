package com.solrino.www.uxinott.base.exception;

/**
 * 上传异常
 */
public class UploadFiledException extends Exception{

    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Checked exception, so every caller of an upload must handle it or declare it.
     */
    public UploadFiledException(int code, String message) {
        super(message);
        this.code = code;
    }
}
