package com.solrino.www.uxinott.modules.homepage.domain.magic;

import java.io.Serializable;

/**
 * A contact the magic mirror can offer as an answer: the name and phone from the server, the slot
 * (0 to 3) it was last shown in, and whether the user picked it ("hasSelected" / "noSelected").
 */
public class Contact implements Serializable {
    private String contactName;
    private String phone;
    /**
     * The slot, 0 to 3, set on the client when the contact is shown.
     */
    private int position;
    /**
     * "hasSelected" for the picked contact, "noSelected" for the others.
     */
    private String selectStatus;

    public String getContactName() {
        return contactName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectStatus(String selectStatus) {
        this.selectStatus = selectStatus;
    }
}
