package com.solrino.www.uxinott.modules.share.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * What a share shows: title, text, the link and its picture.
 */
public class ShareTemplate extends BaseDomain {

    /**
     * There are no setters; the fields are only filled from the server's answer.
     */
    private String title;
    private String content;
    private String url;
    /**
     * The link's picture. Only the QQ share sends it; the WeChat message has none.
     */
    private String avatar;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }
}
