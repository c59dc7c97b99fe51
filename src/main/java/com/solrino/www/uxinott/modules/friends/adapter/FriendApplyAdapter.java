/*
 * Feeds a sticky-header list of friend applications, drawing each row from one list that
 * updateFriendList replaces wholesale. Rows are grouped under headers by group id. Each row's type
 * picks which action view shows: agree, add, or a status label. Clicking agree or add calls the
 * presenter with the row's user id and switches the row to a status label at once.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendApplyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final FriendApplyPresenter mPresenter;
    private LayoutInflater inflater;
    /**
     * Holds the displayed rows. Positions from the list view index this list directly, and it is
     * replaced only through updateFriendList.
     */
    private List<SearchUserInfor> myFriendList = new ArrayList<>();
    private ViewStub mViewStub;

    public FriendApplyAdapter(Context context, FriendApplyPresenter mPresenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mPresenter = mPresenter;
    }

    /**
     * Copies the items, so later changes to the caller's list are not seen until the next call.
     */
    public void updateFriendList(List<SearchUserInfor> newList) {
        myFriendList.clear();
        myFriendList.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ApplyHeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_header1, parent, false);
            holder = new ApplyHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyHeaderViewHolder) convertView.getTag();
        }
        // The header title is the group name of the row whose header is requested.
        holder.mListTitle.setText(myFriendList.get(position).getGroupName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with equal group ids share one sticky header, so the list should be
        // ordered by group.
        return myFriendList.get(position).getGroupId();
    }

    @Override
    public int getCount() {
        return myFriendList.size();
    }

    @Override
    public Object getItem(int position) {
        return myFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position ids are not stable when updateFriendList reorders rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ApplyItemViewHolder holder;
        if (convertView == null) {
            // ContactFriendAdapter inflates this same row layout, so it must hold the action ids
            // of both holders or binding fails.
            convertView = inflater.inflate(R.layout.holder_friend_item2, parent, false);
            holder = new ApplyItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyItemViewHolder) convertView.getTag();
        }
        // For example, position 6 takes avatarbg[1], since 6 % 5 is 1.
        final SearchUserInfor mFriend = myFriendList.get(position);
        // Cycle through the avatar background colours
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // Uses the same avatar loading as the contact list: a center-cropped bitmap, replaced on
        // arrival by a drawable with 4 dp rounded corners.
        Glide.with(context).load(mFriend.getOriginThumbPic()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.mAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(
                        UIUtils.dipToPixels(context, 4));
                holder.mAvatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());
        // A null type throws NullPointerException here. Each case sets all three action views
        // itself, since a recycled row may still show another row's state.
        switch (mFriend.getType()) {
            case "invite_agree":
                holder.mAddedTv.setVisibility(View.VISIBLE);
                holder.mAddedTv.setText(context.getString(R.string.agree_str));
                holder.mAddTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.GONE);
                // The agree case hides mAddTv, so a recycled "friend_add"
                // row does not keep showing it.
                holder.mAddedTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the row at click time. After the presenter call, the agree view is
                        // hidden and the added label shown, but the stored type stays
                        // invite_agree, so a rebind shows agree again.
                        mPresenter.agreeFriendApplyToServer(myFriendList.get(position).getUserId());
                        holder.mAddedTv.setVisibility(View.GONE);
                        holder.mFriendStatus.setVisibility(View.VISIBLE);
                        holder.mFriendStatus.setText(context.getString(R.string.have_added_str));
                    }
                });
                break;
            case "invite_success":
                // This row is already a friend, so only the added label shows. Any listener left
                // on the hidden views of a recycled row cannot be clicked.
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mAddTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.VISIBLE);
                holder.mFriendStatus.setText(context.getString(R.string.have_added_str));
                break;
            case "friend_add":
                holder.mAddTv.setVisibility(View.VISIBLE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.GONE);
                holder.mAddTv.setText(context.getString(R.string.add_str));
                holder.mAddTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the views switch to the verification label before the presenter
                        // call, the reverse of the agree handler; the row's stored type stays
                        // friend_add.
                        holder.mAddTv.setVisibility(View.GONE);
                        holder.mAddedTv.setVisibility(View.GONE);
                        holder.mFriendStatus.setVisibility(View.VISIBLE);
                        holder.mFriendStatus.setText(context.getString(R.string.wait_verification_str));
                        mPresenter.addFriendApplyToServer(myFriendList.get(position).getUserId());
                    }
                });
                break;
            case "friend_wait":
                // A pending request shows only the verification label.
                holder.mAddTv.setVisibility(View.GONE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.VISIBLE);
                holder.mFriendStatus.setText(context.getString(R.string.wait_verification_str));
                break;
        }
        return convertView;
    }

    /**
     * ButterKnife sets these package-private fields directly from the matching binding class.
     */
    class ApplyHeaderViewHolder {
        @BindView(R.id.tv_list_title)
        TextView mListTitle;

        public ApplyHeaderViewHolder(View headerView) {
            ButterKnife.bind(this, headerView);
        }
    }

    /**
     * One holder is created per inflated row and kept in the view tag, so binding runs only when a
     * row is inflated.
     */
    public class ApplyItemViewHolder {
        @BindView(R.id.rl_avatar)
        RelativeLayout mRlAvatar;
        @BindView(R.id.iv_friend_item_avatar)
        ImageView mAvatar;
        @BindView(R.id.tv_friend_item_nick_name)
        TextView mNickName;
        @BindView(R.id.tv_friend_item_from)
        TextView mFromSource;
        @BindView(R.id.tv_friend_status)
        TextView mFriendStatus;
        @BindView(R.id.tv_added)
        TextView mAddedTv;
        @BindView(R.id.tv_add)
        TextView mAddTv;

        public ApplyItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
