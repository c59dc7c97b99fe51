/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 */
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

/**
 * Hears how an upload task goes.
 */
public interface IUploadTaskListener {

    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int errorCode, String errorMsg);

    void onUploadProgress(long totalSize, long sendSize);
}
