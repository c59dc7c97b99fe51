/*
 * Shows a small card with another user's avatar, nickname and source text, filled from a UserInfo.
 * Callers go through checkShow, which sets the data and shows the card only for users who are
 * neither the viewer nor a friend. refreshView then copies those fields into the views found in
 * initDialogView. Each of the three clickable views, the add-friend button included, only closes
 * the card.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.dialog;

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
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;

public class SquareUserDialogHolder extends BaseDialogHolder<UserInfo>
        implements View.OnClickListener {

    private SquarePresenter mPresenter;

    private ImageView mIvUserAvatar;
    private TextView mTvUserNickis;
    private TextView mTvUserFromes;
    private Button mBtnAddFriend;
    private ImageView mBtnCloseDial;
    private RelativeLayout mRlDialogRoot;

    public SquareUserDialogHolder(BaseActivity context,
                                  SquarePresenter presenter) {
        super(context);
        this.mPresenter=presenter;
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView= View.inflate(context, R.layout.holder_user_dialog,null);
        //find view
        mIvUserAvatar=(ImageView) dialogView.findViewById(R.id.iv_user_avatar);
        mTvUserNickis=(TextView) dialogView.findViewById(R.id.tv_user_nick);
        mTvUserFromes=(TextView) dialogView.findViewById(R.id.tv_user_from);
        mBtnAddFriend=(Button) dialogView.findViewById(R.id.btn_add_friend);
        mBtnCloseDial=(ImageView) dialogView.findViewById(R.id.iv_close);
        mRlDialogRoot=(RelativeLayout)dialogView.findViewById(R.id.rl_root);
        //init listener
        mBtnAddFriend.setOnClickListener(this);
        mBtnCloseDial.setOnClickListener(this);
        // Because the root layout also listens, taps that land on it outside the button and the
        // close icon close the card too.
        mRlDialogRoot.setOnClickListener(this);
        return dialogView;
    }
    @Override
    public void refreshView() {
        // With no data set, the views keep whatever they showed before.
        if(data!=null){
            //set avatar
            ImageLoader.loadImageCrossFade(context,data.getAvatar(),mIvUserAvatar);
            //set other tvs
            mTvUserNickis.setText(data.getUserName());
            mTvUserFromes.setText(data.getSource());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Ids other than these three fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.btn_add_friend:
                closeDialog();
                break;
            case R.id.rl_root:
            case R.id.iv_close:
                closeDialog();
                break;
        }
    }

    /**
     * show the dialog only for users that are neither self nor friends
     */
    public void checkShow(@NonNull UserInfo userInfo){
        // Both flags are compared with 1 exactly, so any other value counts as no. For example,
        // isMine 0 and isFriend 0 shows the card, while isMine 0 and isFriend 1 leaves it hidden
        // and the data unchanged.
        if(userInfo.getIsMine()!=1 && userInfo.getIsFriend()!=1){
            setData(userInfo);
            showDialog();
        }
    }

}
