/*
 * Holds the login response fields and is passed between activities as the "login_result" extra.
 * The isNewUser int is exposed both raw and through isNewUser(). isEmpty() treats a result whose
 * token is empty, as judged by Format.isEmpty, as having no login.
 */
package com.solrino.www.uxinott.modules.register.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.Format;

public class UserLoginResult extends BaseDomain{
    /**
     * Integer flag where only the value 1 counts as a new user; for example, 0 or 2 makes
     * isNewUser() return false.
     */
    private int isNewUser;
    private String token;
    private int avatarId;
    private String longAvatar;
    private String originAvatar;
    private String userName;
    private String yolaId;

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public String getLongAvatar() {
        return longAvatar;
    }

    public void setLongAvatar(String longAvatar) {
        this.longAvatar = longAvatar;
    }

    public String getOriginAvatar() {
        return originAvatar;
    }

    public void setOriginAvatar(String originAvatar) {
        this.originAvatar = originAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getYolaId() {
        return yolaId;
    }

    public void setYolaId(String yolaId) {
        this.yolaId = yolaId;
    }

    /**
     * Leaves both ints at 0 and all strings null, so isNewUser() is false until setIsNewUser(1) is
     * called.
     */
    public UserLoginResult() {

    }

    public UserLoginResult(int isNewUser, String token, int avatarId, String longAvatar, String originAvatar, String userName, String yolaId) {
        this.isNewUser = isNewUser;
        this.token = token;
        this.avatarId = avatarId;
        this.longAvatar = longAvatar;
        this.originAvatar = originAvatar;
        this.userName = userName;
        this.yolaId = yolaId;
    }

    @Override
    @NonNull
    public String toString() {
        // Each field after the token is preceded by a newline, so the text spans several lines.
        return "UserLoginResult{" +
                "isNewUser=" + isNewUser +
                ", token='" + token + '\'' +
                "\n, avatarId=" + avatarId +
                "\n, longAvatar='" + longAvatar + '\'' +
                "\n, originAvatar='" + originAvatar + '\'' +
                "\n, userName='" + userName + '\'' +
                "\n, yolaId='" + yolaId + '\'' +
                "\n}";
    }

    public boolean isEmpty(){
        // Depends only on the token, so a result with a user name but no token still counts as
        // empty.
        return Format.isEmpty(token);
    }

    public boolean isNewUser(){
        return isNewUser == 1;
    }
}
