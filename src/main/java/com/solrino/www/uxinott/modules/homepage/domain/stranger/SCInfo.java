/*
 * Holds one user card as a mutable bean with the same members as SquareInfo: user id, nickname,
 * avatar URL, video fragment URL, a numeric user state and a city, each with a plain getter and
 * setter. The five-argument constructor fills everything except the city. createSelfCard builds
 * the current user's own card from the user repository, using the avatar as both cover and video
 * and a localized label as the name.
 */
package com.solrino.www.uxinott.modules.homepage.domain.stranger;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.utils.UIUtils;

@SuppressWarnings("unused")
public class SCInfo extends BaseDomain {
    /**
     * 用户id
     */
    private int id;
    /**
     * 昵称
     */
    private String name;
    /**
     * 头像
     */
    private String coverUrl;
    /**
     * 视频
     */
    private String videoFragmentUrl;
    /**
     * 用户状态 new:1 必要：2 陌生人：3
     */
    private int type;

    public SCInfo() {
    }

    /**
     * Sets five fields; userCity stays null until setUserCity is called.
     */
    public SCInfo(int id, String name, String coverUrl, String videoFragmentUrl, int type) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
        this.videoFragmentUrl = videoFragmentUrl;
        this.type = type;
    }

    /**
     * Declared after the constructors and set by neither of them.
     */
    private String userCity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoFragmentUrl() {
        return videoFragmentUrl;
    }

    public void setVideoFragmentUrl(String videoFragmentUrl) {
        this.videoFragmentUrl = videoFragmentUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    @NonNull
    @Override
    public String toString() {
        // Concatenates all six fields; null strings print as null.
        return "SquareInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoFragmentUrl='" + videoFragmentUrl + '\'' +
                ", type=" + type +
                ", userCity=" + userCity +
                '}';
    }

    /**
     * Reads the self UserInfo through a new CommonUserRepository on each call, and a null result
     * would make getId throw NullPointerException. type is 0, outside the 1 to 3 states listed on
     * the type field, and userCity stays null.
     */
    @NonNull
    public static SCInfo createSelfCard() {
        UserInfo userInfo = new CommonUserRepository().getSelfInfo();
        return new SCInfo(userInfo.getId(),
                UIUtils.getString(R.string.square_list_self),
                userInfo.getAvatar(),
                userInfo.getAvatar(),
                0);
    }
}
