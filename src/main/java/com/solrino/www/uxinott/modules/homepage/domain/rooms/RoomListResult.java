/*
 * Types the common list response for rooms: the code, message and RoomInfo list are passed
 * straight to CommonListResult.
 */
package com.solrino.www.uxinott.modules.homepage.domain.rooms;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonListResult;

import java.util.List;

@SuppressWarnings("unused")
public class RoomListResult extends CommonListResult<RoomInfo> {
    public RoomListResult(int code, String msg, List<RoomInfo> data) {
        super(code, msg, data);
    }
}
