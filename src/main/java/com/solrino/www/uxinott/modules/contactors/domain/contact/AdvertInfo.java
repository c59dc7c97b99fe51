package com.solrino.www.uxinott.modules.contactors.domain.contact;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * An advert shown on the contacts page.
 */
public class AdvertInfo extends BaseDomain {

    /**
     * None of the fields has a setter; they are filled only when the server's answer is parsed.
     */
    private int id;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
