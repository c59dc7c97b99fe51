package com.solrino.www.uxinott.modules.contactors.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * One number of the phone's address book, as uploaded to the server.
 */
public class LocalContactorInfo extends BaseDomain {

    private String phone;
    private String name;

    /**
     * Both values are stored as given; neither is checked for null or format.
     */
    public LocalContactorInfo(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
