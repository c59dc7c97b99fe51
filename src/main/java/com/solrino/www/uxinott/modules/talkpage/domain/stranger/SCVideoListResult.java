/*
 * Holds the list of SCVideoInfo items from a stranger video query. Unlike the square result, it
 * does not extend BaseDomain and keeps no paging fields, user or square list.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.stranger;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * *****************************************************************************
 * <p>
 * 视频转发到广场页面的 返回数据  响应参数
 * <p>
 * <p>
 * *****************************************************************************
 */

public class SCVideoListResult {

    private List<SCVideoInfo> video; //一些视频

    public List<SCVideoInfo> getVideo() {
        return video;
    }

    public void setVideo(List<SCVideoInfo> video) {
        this.video = video;
    }

    @NonNull
    @Override
    public String toString() {
        return "StrangerVideoListResult{" +
                ", videos=" + video +
                '}';
    }

    /**
     * Always returns 0, since this result stores no page number.
     */
    @NonNull
    public int getAvailPageNum() {
        return 0;
    }
}
