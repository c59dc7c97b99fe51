package com.solrino.www.uxinott.modules.homepage.bean;

/**
 * One row of the official room's notice list: a text notice (yolaGroupCopywriter), a web page
 * (yolaGroupH5, its address in videoUrl) or a group to join (yolaGroupGroupRoom, with roomId).
 * time and count are set only on the first row of each date: count "1" gives the row a date
 * header.
 */
public class ListBean1 {
    /**
     * One of yolaGroupCopywriter, yolaGroupH5 or yolaGroupGroupRoom. It decides which of the other
     * fields a row uses.
     */
    private String type;
    private String time;
    /**
     * A string, not a number. It is compared as text with "1".
     */
    private String count;
    private String title;
    private String content;
    /**
     * For yolaGroupH5 rows this holds the web page to open.
     */
    private String videoUrl;
    private String coverUrl;
    /**
     * Set for yolaGroupGroupRoom rows: the group to join.
     */
    private String roomId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
