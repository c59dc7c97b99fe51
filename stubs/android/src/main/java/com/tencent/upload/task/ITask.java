/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 */
package com.tencent.upload.task;

/**
 * One file to upload: where it is, where it goes (bucket and file id), the signature, and who
 * hears the result.
 */
public abstract class ITask {

    private final String mFilePath;
    private final IUploadTaskListener mListener;
    private String mBucket;
    private String mFileId;
    private String mAuth;

    protected ITask(String filePath, IUploadTaskListener listener) {
        mFilePath = filePath;
        mListener = listener;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public IUploadTaskListener getListener() {
        return mListener;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getAuth() {
        return mAuth;
    }

    /**
     * The signature the app got from its backend.
     */
    public void setAuth(String auth) {
        mAuth = auth;
    }
}
