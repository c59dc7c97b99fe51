/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 * Instead of Tencent's cloud, a task's file is sent with an HTTP PUT to the object storage of the
 * app's backend, path style <storage>/<bucket>/<fileId>; the storage root is the app's setting
 * (UrlData.getStorageUrl), never a fixed host. The upload runs on the calling thread, and the
 * task's listener hears the progress and then the file's URL, or the failure.
 */
package com.tencent.upload;

import android.content.Context;

import com.solrino.www.uxinott.base.config.UrlData;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs upload tasks of one file type.
 */
public class UploadManager {

    /** Code reported when the file cannot be read or the storage cannot be reached. */
    private static final int ERROR_IO = -1;

    private final Const.FileType mFileType;

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        mFileType = fileType;
    }

    /**
     * Uploads the task's file; returns false when the task lacks a file, bucket or file id.
     */
    public boolean upload(ITask task) {
        if (task == null || task.getFilePath() == null || task.getBucket() == null || task.getFileId() == null) {
            return false;
        }
        File file = new File(task.getFilePath());
        String url = UrlData.getInstance().getStorageUrl() + "/" + task.getBucket() + "/" + task.getFileId();
        HttpURLConnection connection = null;
        // The upload runs on the calling thread, unlike the real SDK, which uploads in the
        // background; on the main thread Android throws NetworkOnMainThreadException.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", mFileType == Const.FileType.Video ? "video/mp4" : "image/jpeg");
            if (task.getAuth() != null) {
                connection.setRequestProperty("Authorization", task.getAuth());
            }
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    task.getListener().onUploadProgress(total, sent);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                FileInfo info = new FileInfo();
                info.url = url;
                info.fileId = task.getFileId();
                task.getListener().onUploadSucceed(info);
            } else {
                task.getListener().onUploadFailed(status, "storage answered HTTP " + status);
            }
        } catch (IOException e) {
            task.getListener().onUploadFailed(ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return true;
    }
}
