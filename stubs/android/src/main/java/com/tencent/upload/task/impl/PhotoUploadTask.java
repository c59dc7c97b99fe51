/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 */
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

/**
 * Uploads one picture.
 */
public class PhotoUploadTask extends ITask {

    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        super(filePath, listener);
    }
}
