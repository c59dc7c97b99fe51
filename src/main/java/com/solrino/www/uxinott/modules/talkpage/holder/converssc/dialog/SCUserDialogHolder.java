/*
 * Shows a stranger's avatar, nickname and source in a dialog and offers to add them as a friend.
 * checkShow decides whether to show it, stores the user as the dialog's data and opens it.
 * refreshView fills the views from that data. The add button closes the dialog and hands the same
 * data to the presenter. Tapping the close icon or the root backdrop only closes it.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;

/**
 * 陌生人界面个人信息弹框
 *
 */
public class SCUserDialogHolder extends BaseDialogHolder<UserInfo> implements View.OnClickListener {

    private ImageView mIvUserAvatar;
    private TextView mTvUserNickis;
    private TextView mTvUserFromes;
    private Button mBtnAddFriend;
    private ImageView mBtnCloseDial;
    private RelativeLayout mRlDialogRoot;
    private StrangerChatPresenter mPresenter;

    /**
     * The presenter is stored before initWhenConstruct, so it is already set for any click handler
     * wired during construction.
     */
    public SCUserDialogHolder(BaseActivity context, StrangerChatPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View view = View.inflate(context, R.layout.holder_user_dialog, null);
        mIvUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        mTvUserNickis = (TextView) view.findViewById(R.id.tv_user_nick);
        mTvUserFromes = (TextView) view.findViewById(R.id.tv_user_from);
        mBtnAddFriend = (Button) view.findViewById(R.id.btn_add_friend);
        mBtnCloseDial = (ImageView) view.findViewById(R.id.iv_close);
        mRlDialogRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mBtnAddFriend.setOnClickListener(this);
        mBtnCloseDial.setOnClickListener(this);
        mRlDialogRoot.setOnClickListener(this);
        return view;
    }


    @Override
    public void refreshView() {
        // With no data, the views keep whatever they showed before.
        if (data != null) {
            ImageLoader.loadImageCrossFade(context, data.getAvatar(), mIvUserAvatar);
            mTvUserNickis.setText(data.getUserName());
            mTvUserFromes.setText(data.getSource());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_add_friend:   //添加新朋友
                // The dialog is closed first, then the presenter gets the user currently held as
                // data.
                closeDialog();
                mPresenter.addNewFriend(data);
                break;
            // A tap on the root backdrop behaves the same as the close icon.
            case R.id.rl_root:
            case R.id.iv_close:
                closeDialog();
                break;
        }
    }

    /**
     * A null user returns quietly, despite the NonNull annotation.
     */
    public void checkShow(@NonNull UserInfo userInfo) {
        //非我自己，且未添加的朋友，需要弹出
        if (userInfo == null) {
            return;
        }
        // The dialog shows only when both flags are something other than 1. For example, isMine 0
        // with isFriend 0 shows it, while isMine 0 with isFriend 1 does not.
        if (userInfo.getIsMine() != 1 && userInfo.getIsFriend() != 1) {
            // The data is set before showing so the add-friend action acts on this user.
            setData(userInfo);
            showDialog();
        }
    }
}
