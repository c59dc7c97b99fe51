package com.solrino.www.uxinott.modules.homepage.holder.menu;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.presenter.assistant.RoomMenuAssistant;

/**
 * The long-press menu of a room in the rooms grid, over the whole screen: the room's name, a
 * no-disturb switch whose label follows the room's state, quit, and cancel. A tap on the shade
 * closes it too.
 */
public class RoomMenuHolder extends CommonBaseMenuHolder<RoomInfo> implements View.OnClickListener {

    @Nullable
    private TextView mTvRoomName;
    @Nullable
    private TextView mTvDisturbBtn;
    @Nullable
    private RoomMenuAssistant mAssistant;

    /**
     * With a null assistant the menu still shows and closes, but its actions do nothing.
     */
    public RoomMenuHolder(@NonNull BaseActivity context, @Nullable RoomMenuAssistant assistant) {
        super(context);
        mAssistant = assistant;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        View menuView = View.inflate(context, R.layout.menu_room_single, null);
        mTvRoomName = (TextView) menuView.findViewById(R.id.tv_room_name);
        mTvDisturbBtn = (TextView) menuView.findViewById(R.id.tv_no_disturb_btn);
        menuView.findViewById(R.id.iv_dialog_background).setOnClickListener(this);
        menuView.findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
        menuView.findViewById(R.id.tv_quit_room_btn).setOnClickListener(this);
        mTvDisturbBtn.setOnClickListener(this);
        return menuView;
    }

    @Override
    public void refreshView() {
        // Nothing to show before data is set, or after clearAllResource() has dropped the views.
        if (data == null || mTvRoomName == null || mTvDisturbBtn == null) {
            return;
        }
        mTvRoomName.setText(data.getName());
        // Any non-zero noDisturb takes the room_menu_disturb_off label. Only 0 takes
        // room_menu_disturb_on.
        mTvDisturbBtn.setText(data.getNoDisturb() != 0
                ? R.string.room_menu_disturb_off : R.string.room_menu_disturb_on);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Kept in a local before closeMenu(), so the action uses the room the menu was opened for.
        RoomInfo info = data;
        // Every tap closes the menu. The shade and cancel need nothing more.
        closeMenu();
        if (info == null || mAssistant == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_no_disturb_btn:
                mAssistant.switchDisturb(info);
                break;
            case R.id.tv_quit_room_btn:
                mAssistant.quitRoom(info);
                break;
            default:
                break;
        }
    }

    @Override
    protected void clearAllResource() {
        // After this, refreshView and onClick return early.
        mTvRoomName = null;
        mTvDisturbBtn = null;
        mAssistant = null;
    }
}
