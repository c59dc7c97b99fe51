package com.solrino.www.uxinott.frame.http.constraint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * Synchronous HTTP operations block the calling thread and throw IOException on connection
 * failure; a null return is allowed for each of them.
 */
public interface IWebRequest {
    /**
     * 执行一个Get请求
     * @param url 网络请求地址
     * @return 返回的数据字符串
     * @throws IOException 如果服务连接过程出现异常，抛出该异常
     */
    @Nullable
    String get(@NonNull String url) throws IOException;

    /**
     * 执行一个Get请求
     * @param url 网络请求地址
     * @param headParams 头信息相关的参数
     * @return 返回的数据字符串
     * @throws IOException 如果服务连接过程出现异常，抛出该异常
     */
    @Nullable
     String get(@NonNull String url, HashMap<String, String> headParams) throws IOException;

    /**
     * 执行一个Post请求
     * @param url 网络请求地址
     * @param headParams 头信息相关的参数
     * @param params 请求相对应的参数
     * @return 返回的数据字符串
     * @throws IOException 如果服务连接过程出现异常，抛出该异常
     */
    @Nullable
    String post(@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException;

    /**
     * 执行一个Put请求
     * @param url 网络请求地址
     * @param headParams 头信息相关的参数
     * @param params 请求相对应的参数
     * @return 返回的数据字符串
     * @throws IOException 如果服务连接过程出现异常，抛出该异常
     */
    @Nullable
    String put(@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException;

    /**
     * 执行一个Delete请求
     * @param url 网络请求地址
     * @param headParams 头信息相关的参数
     * @param params 请求相对应的参数
     * @return 返回的数据字符串
     * @throws IOException 如果服务连接过程出现异常，抛出该异常
     */
    @Nullable
    String delete (@NonNull String url, @NonNull HashMap<String, String> headParams, HashMap<String, String> params) throws IOException;


    /**
     * 异步提交一个网络请求
     *
     * @param url    提交的地址
     * @param body   提交的内容
     * @param callback 返回的结果回调
     * @throws IOException
     */
    void enqueue(@NonNull String url, @NonNull RequestBody body, @NonNull Callback callback) throws IOException;

    /**
     * 执行一个下载文件请求
     * @param url 执行下载的地址
     * @param progressResponseListener 下载的进度回调
     * @return 返回下载文件的文本流
     * @throws IOException 如果服务器连接过程出现异常，抛出该异常
     */
    @Nullable
    InputStream download(@NonNull String url, ProgressResponseListener progressResponseListener) throws IOException;

    /**
     * 提交一个文件请求
     *
     * @param url         上传到服务器的网络地址
     * @param requestBody 提交参数列表，包含上传的文件，和其他的参数
     * @return 返回服务器返回的结果
     * @throws IOException 如果服务器连接过程出现异常，抛出该异常
     */
    @Nullable
    String upload(@NonNull String url, @NonNull RequestBody requestBody) throws IOException;

    /**
     * 提交一个文件请求
     *
     * @param url         上传到服务器的网络地址
     * @param params      提交参数列表
     * @param key 上传文件的key，服务器会根据这个参数进行文件的获取，或者默认保存文件的根目录
     * @return 返回服务器返回的结果
     * @throws IOException 如果服务器连接过程出现异常，抛出该异常
     */
    @Nullable
    String upload(@NonNull String url, HashMap<String, String> params, String key) throws IOException;
}
