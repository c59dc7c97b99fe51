package com.solrino.www.uxinott.modules.homepage.presenter.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.modules.contactors.activity.SelectFriendsActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.presenter.RoomListPresenter;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;

/**
 * What a room of the rooms grid and its long-press menu do: open the conversation, open the
 * friend picker to create a group, show the room's menu, and the menu's quit and no-disturb
 * actions, which go through RoomListPresenter.
 */
public class RoomMenuAssistant {

    /**
     * operate_type of SelectFriendsActivity for creating a new group.
     */
    private static final int OPERATE_CREATE_GROUP = 0;

    /**
     * Every action below does nothing when the presenter is null, and the two screen openers also
     * do nothing when it has no activity.
     */
    @Nullable
    private RoomListPresenter mPresenter;
    @Nullable
    private onMenuListener mOnMenuListener;

    public RoomMenuAssistant(@Nullable RoomListPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Opens the room's conversation screen (it asks for the camera and audio permissions first).
     */
    public void openConversation(@NonNull RoomInfo info) {
        if (mPresenter != null && mPresenter.getActivity() != null) {
            OnConverActivity.startActivity(mPresenter.getActivity(), info);
        }
    }

    /**
     * The "create group" tile: pick friends for a new group.
     */
    public void openSelectFriend() {
        if (mPresenter != null && mPresenter.getActivity() != null) {
            SelectFriendsActivity.startActivity(mPresenter.getActivity(), null, OPERATE_CREATE_GROUP);
        }
    }

    /**
     * Long press on a room: its menu shows.
     */
    public void openSingleMenu(@NonNull RoomInfo info) {
        // The long press is ignored until a menu listener is set.
        if (mOnMenuListener != null) {
            mOnMenuListener.onShowSingleMenu(info);
        }
    }

    /**
     * Leaves the room; it disappears from the list once the server agreed.
     */
    public void quitRoom(@NonNull RoomInfo info) {
        if (mPresenter != null) {
            mPresenter.doQuitRoom(info);
        }
    }

    /**
     * Turns the room's no-disturb on when it is off and off when it is on.
     */
    public void switchDisturb(@NonNull RoomInfo info) {
        if (mPresenter != null) {
            mPresenter.doSwitchDisturb(info);
        }
    }

    /**
     * Pass null to stop long presses from showing a menu.
     */
    public void setOnMenuListener(@Nullable onMenuListener listener) {
        mOnMenuListener = listener;
    }

    public interface onMenuListener {
        void onShowSingleMenu(RoomInfo data);
    }
}
