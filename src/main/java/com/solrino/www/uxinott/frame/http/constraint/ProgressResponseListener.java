package com.solrino.www.uxinott.frame.http.constraint;

public interface ProgressResponseListener {

    /**
     * 下载进度回调方法。
     * @param bytesRead 当前已读字节数
     * @param contentLength 总字节数
     * @param done 是否读取完毕（true:读取完毕）
     */
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
