package com.solrino.www.uxinott.modules.homepage.domain.rooms;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * The copywriting a room shows over its video.
 */
public class RoomTextInfo extends BaseDomain {

    /**
     * No initializer, so it is null until a value is set.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
