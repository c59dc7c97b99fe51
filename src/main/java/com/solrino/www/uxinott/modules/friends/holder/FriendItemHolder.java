/*
 * Displays one friend row: avatar image, user name and a tip line. The layout is inflated and
 * bound once in the constructor, and refreshView fills the views from the current Friend data.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.contactors.holder.ContactBaseItemHolder;
import com.solrino.www.uxinott.modules.friends.domain.Friend;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;

/**
 * 好友条目item
 */

public class FriendItemHolder extends ContactBaseItemHolder<Friend> {

    @BindView(R.id.iv_friend_item_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_friend_item_nick_name)
    TextView mNickName;
    @BindView(R.id.tv_friend_item_from)
    TextView mFromSource;


    public FriendItemHolder(Context context, FriendPresenter mPresenter) {
        // Inflates holder_friend_item with no parent and passes it to the private constructor; the
        // presenter argument is not passed on.
        this(context, LayoutInflater.from(context).inflate(R.layout.holder_friend_item, null));
    }

    private FriendItemHolder(Context context, View view) {
        super(context, view);
        // Binding runs right after the base constructor, so the view fields are set before any
        // refreshView call.
        ButterKnife.bind(this, view);
    }


    @Override
    public void initView() {

    }


    @Override
    public void refreshView() {
        // Null data leaves the views unchanged; Glide loads the thumbnail address into the avatar.
        if (data != null) {
            Glide.with(context).load(data.getOriginThumbPic()).into(mAvatar);
            mNickName.setText(data.getUserName());
            mFromSource.setText(data.getTipStr());
        }
    }
}
