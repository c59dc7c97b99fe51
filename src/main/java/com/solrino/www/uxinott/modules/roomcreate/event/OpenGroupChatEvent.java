package com.solrino.www.uxinott.modules.roomcreate.event;

import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;

/**
 * Posted (sticky) once a group is created: the home page opens the new group's chat.
 */
public class OpenGroupChatEvent {

    /**
     * May be null; toString allows for that.
     */
    private final RoomInfo roomInfo;

    public OpenGroupChatEvent(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String toString() {
        // A null roomInfo prints an empty id: "OpenGroupChatEvent{roomId=}".
        return "OpenGroupChatEvent{roomId=" + (roomInfo == null ? "" : roomInfo.getRoomId()) + '}';
    }
}
