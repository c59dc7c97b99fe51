/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

/**
 * Uploads one video into a bucket under the given destination path.
 */
public class VideoUploadTask extends ITask {

    public VideoUploadTask(String bucket, String filePath, String destPath, IUploadTaskListener listener) {
        super(filePath, listener);
        setBucket(bucket);
        setFileId(destPath);
    }
}
