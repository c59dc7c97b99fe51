/*
 * Feeds a sticky-header list of contact and user rows from two lists: a full source list and a
 * displayed list. updateFriendList replaces the displayed rows, and the source as well when
 * isInitData is true, then passes the displayed list to the presenter. setFilterData rebuilds the
 * displayed rows from the source. The invite and add buttons in each row call the presenter. Until
 * updateFriendList(list, true) has run, the source is empty and every filter shows nothing.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final AddressBookPresenter mPresenter;
    private LayoutInflater inflate;
    private List<SearchUserInfor> myFriendList = new ArrayList<>();
    /**
     * Holds the unfiltered rows. Filtering always starts here, so a narrower query never loses
     * rows that a wider one needs.
     */
    private List<SearchUserInfor> mFriendListSource = new ArrayList<>();

    public ContactFriendAdapter(Context context, AddressBookPresenter mPresenter) {
        this.context = context;
        inflate = LayoutInflater.from(context);
        this.mPresenter = mPresenter;
    }

    /**
     * Copies newList into the displayed list, so the caller keeps its own list. With isInitData
     * false the source stays as it was, which lets filter results show without shrinking what
     * later filters search.
     */
    public void updateFriendList(List<SearchUserInfor> newList, boolean isInitData) {
        if (isInitData) {
            mFriendListSource.clear();
            mFriendListSource.addAll(newList);
        }
        myFriendList.clear();
        myFriendList.addAll(newList);
        // The presenter receives the adapter's own list object, the same one on every call.
        mPresenter.setSearchResultList(myFriendList);
        notifyDataSetChanged();
    }

    /**
     * Keeps, in source order, the rows whose user name or tip string contains input.
     * String.contains is case-sensitive and matches "", so empty input shows every row, and input
     * "an" keeps "Dan" but not "AN". A null input throws NullPointerException as soon as a row is
     * tested.
     */
    public void setFilterData(String input) {
        List<SearchUserInfor> tempFriendList = new ArrayList<>();
        for (SearchUserInfor friend : mFriendListSource) {
            if (friend.getUserName().contains(input) ||
                    friend.getTipStr().contains(input)) {
                tempFriendList.add(friend);
            }
        }
        updateFriendList(tempFriendList, false);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.friend_list_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText = myFriendList.get(position).getGroupName();
        holder.mListTitle.setText(headerText);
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
        // Position ids shift whenever filtering removes rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactHolder holder;
        // A row is inflated only when no recycled view is offered. The holder kept in the tag
        // spares the view lookups on reuse.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.holder_friend_item2, parent, false);
            holder = new ContactHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }

        // The modulo keeps the background index between 0 and 4; for example, position 7 uses
        // avatarbg[2].
        SearchUserInfor mFriend = myFriendList.get(position);
        // Cycle through the avatar background colours
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // Loads a center-cropped bitmap. When it arrives, the plain bitmap is set first and then
        // replaced by a drawable that draws it with 4 dp rounded corners.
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

        // A null type throws NullPointerException. Each case sets both action views, because a
        // recycled row may still show another row's state.
        switch (mFriend.getType()) {
            case "contact_invite":
                holder.mInViteStatus.setVisibility(View.GONE);
                holder.mInvite.setVisibility(View.VISIBLE);
                holder.mInvite.setText(context.getResources().getString(R.string.invite_str));
                // Reads the row at click time, not the one seen at bind, and sends the invite by
                // its tip string. Only the views change afterwards; the stored type stays
                // contact_invite, so rebinding this position shows the invite button again.
                holder.mInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.sendContactInviteToServer(myFriendList.get(position).getTipStr());
                        holder.mInvite.setVisibility(View.GONE);
                        holder.mInViteStatus.setVisibility(View.VISIBLE);
                        holder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                    }
                });
                break;
            case "contact_wait":
                // Cases that set no listener hide mInvite, so a listener left by an earlier
                // binding cannot fire.
                holder.mInvite.setVisibility(View.GONE);
                holder.mInViteStatus.setVisibility(View.VISIBLE);
                holder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                break;
            case "friend_add":
                holder.mInvite.setVisibility(View.VISIBLE);
                holder.mInvite.setText(context.getString(R.string.add_str));
                holder.mInViteStatus.setVisibility(View.GONE);
                // Works like the invite handler, but requests friendship by user id and shows the
                // verification-pending label.
                holder.mInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.addFriendApplyToServer(myFriendList.get(position).getUserId());
                        holder.mInvite.setVisibility(View.GONE);
                        holder.mInViteStatus.setVisibility(View.VISIBLE);
                        holder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                    }
                });
                break;
            case "friend_wait":
                holder.mInvite.setVisibility(View.GONE);
                holder.mInViteStatus.setVisibility(View.VISIBLE);
                holder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                break;
            case "friend_success":
                holder.mInvite.setVisibility(View.GONE);
                holder.mInViteStatus.setVisibility(View.VISIBLE);
                holder.mInViteStatus.setText(context.getString(R.string.have_added_str));
                break;
            default:
                // Any other type shows neither action view.
                holder.mInvite.setVisibility(View.GONE);
                holder.mInViteStatus.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * ButterKnife.bind fills these package-private fields from the matching binding class, which
     * assigns them directly.
     */
    class HeaderViewHolder {
        @BindView(R.id.tv_list_title)
        TextView mListTitle;

        public HeaderViewHolder(View headerView) {
            ButterKnife.bind(this, headerView);
        }
    }

    class ContactHolder {
        @BindView(R.id.rl_avatar)
        RelativeLayout mRlAvatar;
        @BindView(R.id.iv_friend_item_avatar)
        ImageView mAvatar;
        @BindView(R.id.tv_friend_item_nick_name)
        TextView mNickName;
        @BindView(R.id.tv_friend_item_from)
        TextView mFromSource;
        @BindView(R.id.tv_invite_status)
        TextView mInViteStatus;
        @BindView(R.id.tv_invite)
        TextView mInvite;

        /**
         * Binding fails here if the row layout lacks any of the six ids.
         */
        public ContactHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
