/*
 * Serializable holder for a paged video-list response: a numeric status code, a message, and a
 * nested Data object with the page number and the list of VideoInfo entries, exposed through plain
 * getters and setters with no validation.
 */
package com.solrino.www.uxinott.modules.talkpage.repository;

import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class VideoListInfo implements Serializable {

    private Data data;
    private int code;
    private String msg;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Nested payload; videos stays null until setVideos is called, so callers check it before
     * iterating.
     */
    public static class Data {

        private int page;
        private List<VideoInfo> videos;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<VideoInfo> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoInfo> videos) {
            this.videos = videos;
        }

    }
}
