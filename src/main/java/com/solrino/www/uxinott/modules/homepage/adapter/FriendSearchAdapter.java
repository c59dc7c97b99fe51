/*
 * Backs a sticky-header list of user search results grouped by group id. updateFriendList replaces
 * the rows, getHeaderView labels each group with its group name, and getView fills each row with
 * an avatar, a name, a source text and a friendship status control. The status shown depends on
 * each user's type string, and the add and agree controls pass the user id to the
 * FriendApplyPresenter while switching the row to its next status at once. Rows and headers reuse
 * recycled views through holders kept as view tags.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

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

public class FriendSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Single source for counts, items, header ids and click handlers; replaced as a whole on each
     * update.
     */
    private List<SearchUserInfor> myFriendList = new ArrayList<>();
    private LayoutInflater inflater;
    private final Context context;
    /**
     * Receives the add and agree requests from the row click handlers.
     */
    private final FriendApplyPresenter mPresenter;

    private ViewStub mViewStub;

    public FriendSearchAdapter(Context context ,FriendApplyPresenter presenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mPresenter = presenter;
    }

    /**
     * 用查询数据 重置 list数据
     */
    public void updateFriendList(List<SearchUserInfor> newList) {
        // Clear then add makes this a replacement; notifyDataSetChanged then makes the list rebind
        // the visible rows and headers from the new data.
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

        // The header text comes from the item at the given position, so a group's header shows the
        // group name stored in that row.
        holder.mListTitle.setText(myFriendList.get(position).getGroupName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with equal group ids share one sticky header, so rows of the same group
        // should sit next to each other in the list.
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
        // The position serves as the id, so an id refers to a slot, not to a user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_friend_item4, parent, false);
            holder = new ApplyItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyItemViewHolder) convertView.getTag();
        }
        SearchUserInfor mFriend = myFriendList.get(position);
        // The same five-way background cycle as in the friend list: position 12 uses avatarbg[12 %
        // 5] = avatarbg[2].
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // The custom Glide target swaps the loaded bitmap for a drawable with 4 dp rounded corners
        // once the center-cropped image arrives.
        Glide.with(context)
                .load(mFriend.getOriginThumbPic())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.mAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        final RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(UIUtils.dipToPixels(context, 4));
                        holder.mAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());
        // Views are recycled, so each listed branch sets the visibility of all three status
        // views. A type not listed here hides all three.
        switch (mFriend.getType()) {
            case "invite_agree":// 同意
                holder.mAddTv.setVisibility(View.GONE);
                holder.mAddedTv.setVisibility(View.VISIBLE);
                holder.mAddedTv.setText(context.getString(R.string.agree_str));
                holder.mFriendStatus.setVisibility(View.GONE);
                // Setting the listener on every bind replaces the one left from the row's previous
                // position, since the new one captures this position and holder.
                holder.mAddedTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id is read from the current list at click time, and the row
                        // switches to the added status right after the presenter call returns.
                        mPresenter.agreeFriendApplyToServer(myFriendList.get(position).getUserId());
                        holder.mAddedTv.setVisibility(View.GONE);
                        holder.mFriendStatus.setVisibility(View.VISIBLE);
                        holder.mFriendStatus.setText(context.getString(R.string.have_added_str));
                    }
                });
                break;
            // The add and agree views are hidden in this branch.
            case "invite_success":// 已添加
                holder.mAddTv.setVisibility(View.GONE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.VISIBLE);
                holder.mFriendStatus.setText(context.getString(R.string.have_added_str));
                break;
            case "friend_add":// 添加
                holder.mAddTv.setVisibility(View.VISIBLE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.GONE);
                holder.mAddTv.setText(context.getString(R.string.add_str));
                holder.mAddTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the agree handler, this one switches the row to the waiting
                        // status before it passes the request to the presenter.
                        holder.mAddTv.setVisibility(View.GONE);
                        holder.mAddedTv.setVisibility(View.GONE);
                        holder.mFriendStatus.setVisibility(View.VISIBLE);
                        holder.mFriendStatus.setText(context.getString(R.string.wait_verification_str));
                        mPresenter.addFriendApplyToServer(myFriendList.get(position).getUserId());
                    }
                });
                break;
            // Shows the same display as a just-sent add request; no click handler is set because
            // both clickable views are hidden.
            case "friend_wait":// 等待验证
                holder.mAddTv.setVisibility(View.GONE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.VISIBLE);
                holder.mFriendStatus.setText(context.getString(R.string.wait_verification_str));
                break;
            default:
                holder.mAddTv.setVisibility(View.GONE);
                holder.mAddedTv.setVisibility(View.GONE);
                holder.mFriendStatus.setVisibility(View.GONE);
                break;
        }

        return convertView;

    }

    /**
     * Holds the seven row views, bound once by ButterKnife when a row is inflated; getView shows
     * or hides the three status views according to the type.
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

    /**
     * Holder for the group-title view of a sticky header, bound once when the header is inflated.
     */
    class ApplyHeaderViewHolder {
        @BindView(R.id.tv_list_title)
        TextView mListTitle;//分组名称

        public ApplyHeaderViewHolder(View headerView) {
            ButterKnife.bind(this, headerView);
        }
    }

}
