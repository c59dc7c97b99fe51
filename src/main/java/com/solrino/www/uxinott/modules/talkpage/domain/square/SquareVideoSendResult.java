/*
 * Wraps the reply to posting a video to a square, whose only payload is the new moment id.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.square;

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

public class SquareVideoSendResult extends BaseDomain {

    private int momentId;//视频id 成功是

    public int getMomentId() {
        return momentId;
    }

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public SquareVideoSendResult() {
    }

    public SquareVideoSendResult(int momentId) {
        this.momentId = momentId;
    }

    @NonNull
    @Override
    public String toString() {
        return "MomentVideoSendResult{" +
                "momentId=" + momentId +
                '}';
    }

    /**
     * Success is read from the id alone. Any non-zero momentId, including a negative one, counts
     * as sent, and the default 0 left by the no-arg constructor counts as failure.
     */
    public boolean isSuccess() {
        return momentId != 0;
    }

}
