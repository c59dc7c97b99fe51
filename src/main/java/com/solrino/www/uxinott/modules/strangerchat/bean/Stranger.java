package com.solrino.www.uxinott.modules.strangerchat.bean;

import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;

/**
 * A card of the strangers' deck: the person behind it and the picture of their greeting video.
 * overturn is whether the card has been flipped on this device.
 */
public class Stranger extends BaseDomain {

    private String coverUrl;
    private String defaultCoverUrl;
    private int id;
    private String userName;
    private int type;
    private String city;
    private String videoFragmentUrl;
    /**
     * The constructor does not set this, so every card starts unflipped (false).
     */
    private boolean overturn;

    public Stranger(String coverUrl, String defaultCoverUrl, int id, String userName, int type,
                    String city, String videoFragmentUrl) {
        this.coverUrl = coverUrl;
        this.defaultCoverUrl = defaultCoverUrl;
        this.id = id;
        this.userName = userName;
        this.type = type;
        this.city = city;
        this.videoFragmentUrl = videoFragmentUrl;
    }

    /**
     * The user's own card, from the cached self info; null while that is not known yet.
     */
    @Nullable
    public static Stranger createSelfCard() {
        // A new repository is made on each call; only the cached self info is read.
        UserInfo self = new CommonUserRepository().getLocalSelfInfo();
        if (self == null) {
            return null;
        }
        // The avatar serves as both cover and default cover. Type is 0, and the fragment URL is
        // empty because this card has no greeting video.
        return new Stranger(self.getAvatar(), self.getAvatar(), self.getId(), self.getUserName(), 0, self.getCity(), "");
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDefaultCoverUrl() {
        return defaultCoverUrl;
    }

    /**
     * The default cover is the only cover that can be replaced after construction.
     */
    public void setDefaultCoverUrl(String defaultCoverUrl) {
        this.defaultCoverUrl = defaultCoverUrl;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public int getType() {
        return type;
    }

    public String getCity() {
        return city;
    }

    public String getVideoFragmentUrl() {
        return videoFragmentUrl;
    }

    public boolean isOverturn() {
        return overturn;
    }

    public void setOverturn(boolean overturn) {
        this.overturn = overturn;
    }
}
