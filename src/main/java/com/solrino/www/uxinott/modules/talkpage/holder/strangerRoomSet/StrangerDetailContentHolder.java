/*
 * Builds the settings view for a chat with a stranger from the stranger setting layout and
 * forwards its actions to a StrangerDetailPresenter. The block checkbox mirrors the presenter's
 * room info, where a block value of 9 means checked, when the view is built and on each
 * refreshView. Toggling the checkbox calls blockUser. firstInitData asks the presenter for the
 * partner's info, and refreshView shows the UserInfo in data.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.strangerRoomSet;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.dialog.CommonDialog;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerDetailPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Detail content for a stranger's chat room: the partner (avatar opens the profile), the block
 * checkbox and the delete button. The group chat row is not part of this screen.
 */
public class StrangerDetailContentHolder extends BaseHolder<UserInfo> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    @Nullable
    private ImageView mIvUserAvatar; // 用户头像
    @Nullable
    private RelativeLayout mRlGroupChat; // 群聊选人
    @Nullable
    private CheckBox mCbBlock; // 屏蔽用户
    @Nullable
    private Button mBtnDelete; // 删除好友
    @Nullable
    private CommonDialog mDeleteConfirmDialog; // 删除好友Dialog
    private TextView mTvUserNick; // 用户昵称
    private StrangerDetailPresenter mPresenter; // Presenter层

    public StrangerDetailContentHolder(BaseActivity context, StrangerDetailPresenter presenter) {
        super(context);
        // The presenter is set before initWhenConstruct because initView reads room info from it.
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the layout root's own layout params are dropped until the
        // view is attached.
        View view = View.inflate(context, R.layout.holder_stranger_setting, null);
        mIvUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        mTvUserNick = (TextView) view.findViewById(R.id.tv_user_nick);
        mBtnDelete = (Button) view.findViewById(R.id.btn_del_friend);
        mCbBlock = (CheckBox) view.findViewById(R.id.cb_block);
        // With null room info, the checkbox keeps the state given by the layout.
        if (mPresenter.getRoomInfo() != null) {
            mCbBlock.setChecked(mPresenter.getRoomInfo().getBlock() == 9);
        }
        // Registered after the initial setChecked, so restoring the stored state does not call
        // blockUser.
        mCbBlock.setOnCheckedChangeListener(this);
        mIvUserAvatar.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        return view;
    }

    @Override
    protected void clearAllResource() {
        // Clears the avatar, checkbox and button references. The nickname view and presenter stay
        // referenced.
        mIvUserAvatar = null;
        mRlGroupChat = null;
        mCbBlock = null;
        mBtnDelete = null;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Shows the current data after the base refresh has run.
        loadUserInfo(data);
    }

    private void loadUserInfo(@Nullable UserInfo userInfo) {
        // Skips binding when there is no user info or when clearAllResource has already nulled the
        // avatar view, so a refresh after release does not touch cleared views.
        if (userInfo != null && mIvUserAvatar != null) {
            ImageLoader.loadImage(context, userInfo.getAvatar(), mIvUserAvatar);
            mTvUserNick.setText(userInfo.getUserName());
            Log.e("hua", mPresenter.getRoomInfo().getBlock()+"");
            // Re-reads the block state from room info on each refresh: 9 checks the box, and any
            // other value unchecks it.
            mCbBlock.setChecked(mPresenter.getRoomInfo().getBlock() == 9);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the avatar and the delete button get this listener. The avatar opens the profile
        // page for the current data, and delete asks for confirmation first.
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                mPresenter.jumpToUserpage(data);
                break;
            case R.id.btn_del_friend:
                showDeleteConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_block:
                // Passes the new checked state straight to the presenter's blockUser.
                mPresenter.blockUser(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 显示删除好友确认对话框
     */
    private void showDeleteConfirmDialog() {
        // A fresh dialog is built on each tap and kept in mDeleteConfirmDialog while shown. Its
        // left button only closes it.
        mDeleteConfirmDialog = new CommonDialog(context)
                .setIsCancelable(false)
                .setDialogStyle(1)
                .setTitle(UIUtils.getString(R.string.dialog_del_friend_title))
                .setContent(UIUtils.getString(R.string.dialog_del_friend_content))
                .setBottomLeftBtnText(UIUtils.getString(R.string.canceld_btn))
                .setBottomRightBtnText(UIUtils.getString(R.string.dialog_del_friend_btn_del))
                .setOnBottomLeftBtnClickListener(new CommonDialog.OnBottomLeftBtnClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnBottomRightBtnClickListener(new CommonDialog.OnBottomRightClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                        mDeleteConfirmDialog = null;
                    }
                });
        mDeleteConfirmDialog.show();
    }


    /**
     * 第一次初始化时调用Presenter层数据请求
     */
    public void firstInitData() {
        // Delegates to the presenter's doGetMateInfo; call it when the screen is first set up.
        mPresenter.doGetMateInfo();
    }

    /**
     * 设置屏蔽选框状态
     *
     * @param blockState 1 未屏蔽，9 已屏蔽
     */
    public void setBlockState(int blockState) {
        // Values other than 1 and 9 leave the checkbox unchanged.
        switch (blockState) {
            case 1:
                mCbBlock.setChecked(false);
                break;
            case 9:
                mCbBlock.setChecked(true);
                break;
            default:
                break;
        }
    }
}
