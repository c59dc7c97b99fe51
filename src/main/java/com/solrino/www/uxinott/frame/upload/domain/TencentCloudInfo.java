/*
 * Carries the details an upload needs: a bucket name, separate storage paths for pictures and for
 * videos, a signature and an expire value, held in a mutable bean that extends BaseDomain. The
 * signature is stored in the field sign but read and written through getSignature and
 * setSignature. The four-argument constructor fills every field at once, while the empty
 * constructor leaves them for the setters.
 */
package com.solrino.www.uxinott.frame.upload.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class TencentCloudInfo extends BaseDomain {
    private String bucket;
    private String picturePath;
    private String videoPath;
    private String sign;
    /**
     * Kept exactly as given; no unit or time conversion is done anywhere in this class.
     */
    private long expire;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSignature() {
        return sign;
    }

    public void setSignature(String signature) {
        this.sign = signature;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public TencentCloudInfo() {
    }

    public TencentCloudInfo(String bucket, String picturePath, String videoPath, String signatrue, long expire) {
        this.bucket = bucket;
        this.picturePath = picturePath;
        this.videoPath = videoPath;
        this.sign = signatrue;
        this.expire = expire;
    }

    /**
     * Prints the signature under the key sign, so the text shows the field name rather than the
     * accessor name.
     */
    @NonNull
    @Override
    public String toString() {
        return "TencentCloudInfo{" +
                "bucket='" + bucket + '\'' +
                ", picturePath='" + picturePath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", sign='" + sign + '\'' +
                ", expire=" + expire +
                '}';
    }
}
