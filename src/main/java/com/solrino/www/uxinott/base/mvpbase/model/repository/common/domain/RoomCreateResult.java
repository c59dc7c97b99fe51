/*
 * Holds the chat room id returned when a room is created, together with the inherited status
 * fields, and derives success from that id.
 */
package com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class RoomCreateResult extends BaseDomain {

    private long chatRoomId;

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public RoomCreateResult() {
    }

    public RoomCreateResult(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    @NonNull
    @Override
    public String toString() {
        return "RoomCreateResult{" +
                "chatRoomId=" + chatRoomId +
                '}';
    }

    /**
     * Success depends only on the id and not on the inherited code: a no-argument construction
     * leaves the id at 0, so isSuccess is false until setChatRoomId stores a nonzero value.
     */
    public boolean isSuccess() {
        return chatRoomId != 0;
    }
}
