/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 */
package com.tencent.upload.task.data;

/**
 * The uploaded file: its id in the bucket and its public URL.
 */
public class FileInfo {
    public String fileId;
    public String url;
}
