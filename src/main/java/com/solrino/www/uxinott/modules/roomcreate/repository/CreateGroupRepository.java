/*
 * Fetches the recommended room-creation data from the server and parses it into a
 * RecomendCreateInfo.
 */
package com.solrino.www.uxinott.modules.roomcreate.repository;

import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.modules.roomcreate.domain.RecomendCreateInfo;

public class CreateGroupRepository extends CommonBaseRepository {

    @Nullable
    public RecomendCreateInfo getRecmendCreateInfo() {
        String url = NetworkConfig.RoomModule.GET_ROOM_GIF_AND_ENTER;
        // A plain GET with no parameters; the base repository does the parsing, and the result may
        // be null.
        return parseJsonFromNet(url, "get", null, RecomendCreateInfo.class);
    }
}
