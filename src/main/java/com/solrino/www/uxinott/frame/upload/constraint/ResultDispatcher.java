package com.solrino.www.uxinott.frame.upload.constraint;

/**
 * Description：上传进度、结果监听
 */
public interface ResultDispatcher {

    /**
     * 成功回调
     *
     * @param url 资源的 URL 地址
     */
    void success(String url);

    /**
     * 失败回调
     *
     * @param code      错误码
     * @param msgStringRsp 错误描述
     */
    void failure(int code, String msgStringRsp);

    /**
     * 资源上传进度回调
     *
     * @param uploadSize 已经上传了多少
     * @param totalSize  资源总大小
     */
    void onProgress(long uploadSize, long totalSize);
}
