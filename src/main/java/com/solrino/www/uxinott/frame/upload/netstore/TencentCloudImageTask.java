package com.solrino.www.uxinott.frame.upload.netstore;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.frame.upload.UploadRepository;
import com.solrino.www.uxinott.frame.upload.constraint.ResultDispatcher;
import com.solrino.www.uxinott.frame.upload.domain.TencentCloudInfo;
import com.solrino.www.uxinott.utils.Format;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;

/**
 * Uploads one picture to Tencent cloud as soon as it is built: it takes the signature from the
 * backend (cached by UploadRepository), stores the file under the picture path of the bucket and
 * hands the result, as JSON with the file's url, to the dispatcher.
 */
public class TencentCloudImageTask {

    /**
     * Marked for a worker thread because the signature lookup and the upload start run inside the
     * constructor.
     */
    @WorkerThread
    public TencentCloudImageTask(@NonNull String sourcePath, @NonNull final ResultDispatcher dispatcher,
                                 NetworkConfig.UploadDataEnum uploadEnum) {
        TencentCloudInfo cloudInfo = new UploadRepository().getTencentCloudInfo();
        // Without a signature no upload starts. The failure carries the backend's code and
        // message, or EXCEPTION_CODE when nothing came back.
        if (cloudInfo == null || Format.isEmpty(cloudInfo.getSignature())) {
            dispatcher.failure(cloudInfo == null ? CommonBaseRepository.EXCEPTION_CODE : cloudInfo.getCode(),
                    cloudInfo == null ? "no upload signature" : cloudInfo.getMsg());
            return;
        }
        PhotoUploadTask task = new PhotoUploadTask(sourcePath, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                // The whole FileInfo is passed on as JSON.
                dispatcher.success(new Gson().toJson(result));
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                dispatcher.failure(errorCode, errorMsg);
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // The order is swapped: the dispatcher gets bytes sent first, then the total, e.g.
                // onProgress(200, 1000) for 200 of 1000 bytes.
                dispatcher.onProgress(sendSize, totalSize);
            }
        });
        task.setBucket(cloudInfo.getBucket());
        // The time in front of the file name keeps every upload's URL unique.
        task.setFileId(cloudInfo.getPicturePath() + "/" + System.currentTimeMillis() + "_" + new File(sourcePath).getName());
        task.setAuth(cloudInfo.getSignature());
        // A task the manager refuses is reported here as a failure.
        if (!TencentUploadManager.getUploadImageManager().upload(task)) {
            dispatcher.failure(CommonBaseRepository.EXCEPTION_CODE, "upload task refused");
        }
    }
}
