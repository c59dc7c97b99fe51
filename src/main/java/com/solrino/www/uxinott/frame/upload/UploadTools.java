/*
 * A Runnable that uploads one local file and reports its progress through an UploadStateListener.
 * run signals start, builds a ResultDispatcher, and constructs an image or video task for the
 * file; the task reports back through that dispatcher. A success response is parsed as JSON for a
 * url. Error codes 996, 997 and server errors trigger a provider switch and a re-run, up to three
 * times, tracked in count; other errors go straight to the listener. Each retry calls run again,
 * so the listener receives start once per attempt.
 */
package com.solrino.www.uxinott.frame.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.frame.upload.constraint.ResultDispatcher;
import com.solrino.www.uxinott.frame.upload.constraint.UploadStateListener;
import com.solrino.www.uxinott.frame.upload.constraint.UploadStateSimpleListener;
import com.solrino.www.uxinott.frame.upload.domain.UploadResult;
import com.solrino.www.uxinott.frame.upload.domain.UploadServerInfo;
import com.solrino.www.uxinott.frame.upload.netstore.TencentCloudImageTask;
import com.solrino.www.uxinott.frame.upload.netstore.TencentCloudVideoTask;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.NetworkUtil;

/**
 * 上传工具
 */
public class UploadTools implements Runnable {
    public static final String UP_URL_BASE = "";
    /**
     * Passed back in every listener callback except progress, so the caller can match results to
     * items.
     */
    private int itemId = -1;
    /** 上传文件的相机地址 */
    private String sourcePath;
    /** 上传状态监听 */
    private @Nullable UploadStateListener uploadStateListener;
    private @Nullable ResultDispatcher dispatcher;
    private @NonNull Gson gson = new Gson();
    private UploadServerInfo uploadServerInfo;
    /** 上传类型 */
    private NetworkConfig.UploadDataEnum uploadEnum;
    /**
     * Retries already made by this instance. It is never reset, so reusing the same object carries
     * its past retries over.
     */
    private int count = 0;

    /**
     * 上传工具 可指定上传类型 构造方法
     *
     * @param itemId
     *         item的id
     * @param sourcePath
     *         sourcePath
     * @param uploadEnum
     *         上传类型
     * @param uploadStateListener
     *         上传状态监听
     */
    @SuppressWarnings("deprecation")
    public UploadTools(int itemId, String sourcePath, NetworkConfig.UploadDataEnum uploadEnum, @Nullable UploadStateListener uploadStateListener) {
        this.sourcePath = sourcePath;
        this.itemId = itemId;
        this.uploadEnum = uploadEnum;
        // A null listener is replaced with an empty UploadStateSimpleListener subclass, so later
        // calls need no null checks.
        this.uploadStateListener = uploadStateListener == null ? new UploadStateSimpleListener() {
        } : uploadStateListener;
    }

    /**
     * 上传工具 默认上传图片 构造方法
     *
     * @param itemId
     *         item的id
     * @param sourcePath
     *         sourcePath
     * @param uploadStateListener
     *         上传状态监听
     */
    public UploadTools(int itemId, String sourcePath, UploadStateListener uploadStateListener) {
        // Uses IMAGE as the default upload type.
        this(itemId, sourcePath, NetworkConfig.UploadDataEnum.IMAGE, uploadStateListener);
    }

    @WorkerThread
    @Override
    public void run() {
        uploadStateListener.start(itemId); // 上传开始
        uploadByTencentCloud();
    }

    @WorkerThread
    private void uploadByTencentCloud() {
        initResultDispatcher();
        // Only IMAGE and RECORD start a task. For any other type, the listener receives start but
        // nothing after it.
        switch (uploadEnum) {
            case IMAGE:
                // The task object is not kept, so constructing it is the whole call.
                new TencentCloudImageTask(sourcePath, dispatcher, uploadEnum);
                break;
            case RECORD:
                new TencentCloudVideoTask(sourcePath, dispatcher, uploadEnum);
                break;
        }
    }

    @WorkerThread
    private void redoUploadTask() {
        // count rises 0, 1, 2, 3, which allows at most three retries after the first attempt.
        // failure checks the same bound, so once count reaches 3 the error goes to the listener
        // instead.
        if (count < 3) {
            count++;
            run();
        }
    }

    private void initResultDispatcher() {
        dispatcher = new ResultDispatcher() {
            @Override
            public void success(String url) {
                // The success string is parsed as JSON. If there is no result or no url, the
                // listener gets error 998.
                UploadResult result = gson.fromJson(url, UploadResult.class);
                if (result != null && result.getUrl() != null) {
                    uploadStateListener.end(itemId, dealUrl(result.getUrl()), sourcePath);  // 上传结束
                } else uploadStateListener.error(itemId, sourcePath, 998, "json not find");
            }

            @Override
            public void failure(int errCode, String errorMsg) {
                // 通过错误码切换上传服务器
                if ((errCode == 996 || errCode == 997 || NetworkUtil.isServerError(errCode)) && count < 3) {
                    new UploadRepository().switchProvider();
                    redoUploadTask();
                } else uploadStateListener.error(itemId, sourcePath, errCode, errorMsg);
            }

            @Override
            public void onProgress(long current, long countLength) {
                // Progress is forwarded without itemId, so the listener cannot tell from this call
                // which item it belongs to.
                uploadStateListener.onUploadProgress(current, countLength); // 上传进度
            }
        };
    }


    /**
     * Synchronized on this instance. A url starting with http is returned unchanged.
     */
    @NonNull
    private synchronized String dealUrl(@NonNull String url) {
        // 非http开头的路径,是本地或者阿里云路径,处理成云端图片路径
        if (!Format.isHttpUrl(url)) {
            if (uploadServerInfo.getProvider().equals(NetworkConfig.UploadServerEnum.TENCENT_CLOUD.getName())) {
                // Only for a matching provider name: an empty url becomes UP_URL_BASE plus the
                // file name after the last '/', so "/a/b/c.jpg" contributes "c.jpg". A non-empty
                // url is prefixed only for IMAGE and is kept as it is for RECORD.
                if (Format.isEmpty(url)) url = UP_URL_BASE + sourcePath.substring(sourcePath.lastIndexOf('/') + 1);
                else
                    switch (uploadEnum) {
                        case IMAGE:
                            url = UP_URL_BASE + url;
                            break;
                    }
            }
        }
        return url;
    }
}
