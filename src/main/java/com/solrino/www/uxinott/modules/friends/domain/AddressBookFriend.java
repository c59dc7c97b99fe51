/*
 * Holds one address-book contact as four strings: avatar picture, display name, hint text and
 * type. It has no user id, chat room or group fields, and without a toString override it prints in
 * Object's default form.
 */
package com.solrino.www.uxinott.modules.friends.domain;

public class AddressBookFriend {
    private String originThumbPic;
    private String userName;
    private String tipStr;
    private String type;

    public String getOriginThumbPic() {
        return originThumbPic;
    }

    public void setOriginThumbPic(String originThumbPic) {
        this.originThumbPic = originThumbPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTipStr() {
        return tipStr;
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
