/*
 * Builds the settings view for a one-to-one chat: partner avatar and nickname, a group chat row, a
 * block checkbox and a delete-friend button, each forwarding to the SDetailPresenter. The checkbox
 * mirrors the presenter's room info, where a block value of 9 means checked, both when the view is
 * built and on every refreshView. firstInitData asks the presenter for the partner's info, and
 * refreshView shows the UserInfo held in data. Deleting goes through a confirmation dialog, and
 * only its right button calls deleteFriend.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.singledetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.SDetailPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class SDetailContentHolder extends BaseHolder<UserInfo> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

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
    private SDetailPresenter mPresenter; // Presenter层

    public SDetailContentHolder(BaseActivity context, SDetailPresenter presenter) {
        super(context);
        // The presenter is set before initWhenConstruct because initView reads room info from it
        // while building the view.
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_single_detail, null);
        mIvUserAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        mRlGroupChat = (RelativeLayout) view.findViewById(R.id.rl_group_chat);
        mCbBlock = (CheckBox) view.findViewById(R.id.cb_block);
        // When room info is null, the checkbox keeps the state given by the layout.
        if (mPresenter.getRoomInfo() != null) {
            mCbBlock.setChecked(mPresenter.getRoomInfo().getBlock() == 9);
        }
        mBtnDelete = (Button) view.findViewById(R.id.btn_del_friend);
        mTvUserNick = (TextView) view.findViewById(R.id.tv_user_nick);
        // The listener is attached only after the initial setChecked, so restoring the stored
        // state does not call blockUser.
        mCbBlock.setOnCheckedChangeListener(this);
        mIvUserAvatar.setOnClickListener(this);
        mRlGroupChat.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        return view;
    }

    @Override
    protected void clearAllResource() {
        // Drops the references to the avatar, group chat row, checkbox and button. The nickname
        // view and presenter stay referenced.
        mIvUserAvatar = null;
        mRlGroupChat = null;
        mCbBlock = null;
        mBtnDelete = null;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Runs after the base refresh and shows whatever UserInfo the holder currently has in
        // data.
        loadUserInfo(data);
    }

    private void loadUserInfo(@Nullable UserInfo userInfo) {
        // Null info leaves the view unchanged. Non-null info also re-reads the block state: 9
        // checks the box and any other value unchecks it.
        if (userInfo != null) {
            ImageLoader.loadImage(context, userInfo.getAvatar(), mIvUserAvatar);
            mTvUserNick.setText(userInfo.getUserName());
            mCbBlock.setChecked(mPresenter.getRoomInfo().getBlock() == 9);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Taps open the profile page for the current data, the member picker, or the delete
        // confirmation. Other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                mPresenter.jumpToUserpage(data);
                break;
            case R.id.rl_group_chat:
                mPresenter.openMemberSelect();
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
        // A new dialog is built on each tap and kept in mDeleteConfirmDialog while it is open. The
        // left button only dismisses it. The right button dismisses it, drops the reference and
        // then calls deleteFriend, so the presenter acts only after explicit confirmation.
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
                        mPresenter.deleteFriend();
                    }
                });
        mDeleteConfirmDialog.show();
    }


    /**
     * 第一次初始化时调用Presenter层数据请求
     */
    public void firstInitData() {
        // Delegates entirely to the presenter's doGetMateInfo; call it when the screen is first
        // set up.
        mPresenter.doGetMateInfo();
    }

    /**
     * 设置屏蔽选框状态
     * @param blockState 1 未屏蔽，9 已屏蔽
     */
    public void setBlockState(int blockState) {
        // Any value other than 1 or 9 leaves the checkbox as it was.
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
