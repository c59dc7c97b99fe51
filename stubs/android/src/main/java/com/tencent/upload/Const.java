/*
 * Stand-in for the Tencent Cloud upload SDK (com.tencent.upload), written for this project.
 * Tencent's cloud cannot be reached from here: the stand-in stores files in the backend's object
 * storage instead (see UploadManager). Only the members the app calls are present.
 */
package com.tencent.upload;

/**
 * Constants of the upload SDK.
 */
public final class Const {

    private Const() {
    }

    /**
     * The kind of files an UploadManager handles.
     */
    public enum FileType {
        Photo,
        Video
    }
}
