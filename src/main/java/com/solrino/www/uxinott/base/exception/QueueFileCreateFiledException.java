package com.solrino.www.uxinott.base.exception;

/**
 * 队列文件创建失败异常
 */
public class QueueFileCreateFiledException extends RuntimeException {


    /**
     * Unchecked, so callers are not forced to catch it; the cause is kept for diagnosis.
     */
    public QueueFileCreateFiledException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
