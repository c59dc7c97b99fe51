package com.solrino.www.uxinott.modules.strangerchat.bean;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomTextInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;

import java.util.List;

/**
 * A timed chat room with a stranger: the room, the other person, the videos so far, and the
 * room's life from startTime to endTime (seconds). Code 2004 means the room is gone.
 */
public class StrangerRoom extends BaseDomain {

    private RoomInfo room;
    private UserInfo user;
    private List<SCVideoInfo> video;
    private RoomTextInfo copyWriter;
    private int createUserId;
    /**
     * startTime and endTime are seconds, not milliseconds, so compare them with a clock value
     * divided by 1000.
     */
    private long startTime;
    private long endTime;
    private long roomId;

    public RoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public UserInfo getUser() {
        return user;
    }

    public List<SCVideoInfo> getVideo() {
        return video;
    }

    public void setVideo(List<SCVideoInfo> video) {
        this.video = video;
    }

    /**
     * The text shown while the room has no video yet.
     */
    public RoomTextInfo getCopyWriter() {
        return copyWriter;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * Keeps the room's block state (9 blocked, 1 not) in step after a change.
     */
    public void setBlock(int block) {
        // With no room, the call does nothing and the block value is not kept anywhere.
        if (room != null) {
            room.setBlock(block);
        }
    }
}
