/*
 * Holds the single videoId returned after sending a video and judges success from whether that id
 * is set.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.conver;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class VideoSendResult extends BaseDomain {

    private int videoId;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public VideoSendResult() {
    }

    public VideoSendResult(int videoId) {
        this.videoId = videoId;
    }

    @Override
    @NonNull
    public String toString() {
        return "VideoSendResult{" +
                "videoId=" + videoId +
                '}';
    }

    public boolean isSuccess() {
        // A videoId of 0, the default from the no-argument constructor, means failure; any other
        // value, even negative, counts as success.
        return videoId != 0;
    }

}
