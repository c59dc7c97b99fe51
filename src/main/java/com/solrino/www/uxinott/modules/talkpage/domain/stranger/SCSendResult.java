/*
 * Wraps the reply to sending a stranger video, carrying the created video id and a linked stranger
 * video id. isSuccess decides the outcome from those two ids.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.stranger;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * *****************************************************************************
 * <p>
 * 发送广场消息
 * <p>
 * <p>
 * *****************************************************************************
 */

public class SCSendResult extends BaseDomain {

    private int videoId;//视频id 成功是
    private int strangerVideoId;//关联陌生人视频ID

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getStrangerVideoId() {
        return strangerVideoId;
    }

    public void setStrangerVideoId(int strangerVideoId) {
        this.strangerVideoId = strangerVideoId;
    }

    public SCSendResult() {
    }

    /**
     * The single argument fills videoId and leaves strangerVideoId at 0.
     */
    public SCSendResult(int momentId) {
        videoId = momentId;
    }

    @NonNull
    @Override
    public String toString() {
        return "SCSendResult{" +
                "videoId=" + videoId +
                '}';
    }

    /**
     * Either id being non-zero is enough: videoId 0 with strangerVideoId 12 still counts as
     * success. Only both ids at 0 is failure.
     */
    public boolean isSuccess() {
        return videoId != 0 || strangerVideoId != 0;
    }

}
