package com.solrino.www.uxinott.modules.contactors.domain.contact;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * One person of the contacts page: a user of the app or an address book entry.
 */
public class ContactorInfo extends BaseDomain {

    /**
     * A userId above 0 marks a user of the app. ContactPresenter.onContactClick sends an SMS for
     * other ids that have a phone.
     */
    private int userId;
    private String userName;
    private String avatar;
    private String phone;
    /**
     * Set on the client: which list of the contacts page the person came in, the index of the
     * list's header.
     */
    private transient int groupIndex;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Set by ContactPresenter before the list is shown. As a transient field it is skipped by
     * serialization.
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
