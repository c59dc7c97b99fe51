/*
 * Supplies rows and sticky group headers for a list of searched users, and turns row taps and
 * button presses into presenter calls. updateFriendList replaces the shown list. On a first load
 * it also replaces the unfiltered source, which setFilterData searches before feeding its matches
 * back through updateFriendList. Each update hands the shown list to the presenter and redraws.
 * Headers come from each entry's group id and name, so rows of one group must sit next to each
 * other for the sticky list to group them. Row and header views are recycled through holders kept
 * in the view tags.
 */
package com.solrino.www.uxinott.modules.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendSearchListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Entries currently shown; every position given to the adapter callbacks indexes this list.
     */
    private List<SearchUserInfor> myFriendList = new ArrayList<SearchUserInfor>();
    /**
     * Full result set from the last first-time update; filtering always starts from here, so
     * widening a query brings entries back.
     */
    private List<SearchUserInfor> mFriendListSource = new ArrayList<SearchUserInfor>();
    private final FriendPresenter mPresenter;

    public FriendSearchListAdapter(Context context, FriendPresenter mPresenter) {
        this.context = context;
        this.mPresenter = mPresenter;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Elements are copied into the adapter's own lists, so the caller may reuse newList. With
     * isFirst false only the shown list changes, and the presenter receives myFriendList rather
     * than newList.
     */
    public void updateFriendList(List<SearchUserInfor> newList, boolean isFirst) {
        if (isFirst) {
            mFriendListSource.clear();
            mFriendListSource.addAll(newList);
        }
        myFriendList.clear();
        myFriendList.addAll(newList);
        mPresenter.setSearchResultList(myFriendList);
        notifyDataSetChanged();
    }

    /**
     * Keeps each source entry whose user name or tip string contains input, or whose Yola id does
     * when it is set. The match is a case-sensitive substring test: input "an" keeps "Jane" but
     * not "ANNA".
     */
    public void setFilterData(String input) {
        List<SearchUserInfor> tempFriendList = new ArrayList<>();
        for (SearchUserInfor friend : mFriendListSource) {
            if (friend.getYolaId() != null) {
                if (friend.getUserName().contains(input) || friend.getTipStr().contains(input) || friend.getYolaId().contains(input)) {
                    tempFriendList.add(friend);
                }
            } else {
                if (friend.getUserName().contains(input) || friend.getTipStr().contains(input)) {
                    tempFriendList.add(friend);
                }
            }
        }

        // Passing false leaves mFriendListSource intact, so the next filter again searches the
        // full set.
        updateFriendList(tempFriendList, false);
    }

    /**
     * Reuses convertView when given and takes its holder from the tag set at inflation; the title
     * is the group name of the entry at position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_hompage_list_header, parent, false);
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
        // Rows whose entries share a group id fall under one header.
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
        // Ids are plain positions, so the same entry gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_friend_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final SearchUserInfor mFriend = myFriendList.get(position);
        // Cycles through five avatar backgrounds by position: position 7 uses avatarbg[2]. The
        // array must hold at least five entries.
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);

        ItemViewHolder itemHolder = holder;
        // Loads the thumbnail as a center-cropped bitmap. setResource then replaces it with a
        // rounded drawable whose corner radius is UIUtils.dipToPixels(context, 4).
        Glide.with(context).load(mFriend.getOriginThumbPic()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.mAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(UIUtils.dipToPixels(context, 4));
                itemHolder.mAvatar.setImageDrawable(circularBitmapDrawable);
            }
        });

        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());
        // The type string decides whether the action button or the status text shows. Visibilities
        // are set per type because a recycled row can still carry the previous entry's state.
        if (mFriend.getType() != null) {
            switch (mFriend.getType()) {
                case "contact_invite":
                    holder.mInvite.setText(context.getString(R.string.invite_str));
                    holder.mInvite.setVisibility(View.VISIBLE);
                    holder.mInViteStatus.setVisibility(View.GONE);
                    // The row switches to the waiting text as soon as the request is sent. The
                    // entry's type string is left as is, so after a rebind the row again follows
                    // that type.
                    holder.mInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tip string shown in mFromSource is also the value sent as the
                            // contact to invite.
                            mPresenter.sendContactInviteToServer(mFriend.getTipStr());
                            itemHolder.mInvite.setVisibility(View.GONE);
                            itemHolder.mInViteStatus.setVisibility(View.VISIBLE);
                            itemHolder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                        }
                    });
                    break;
                case "contact_wait":
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                    holder.mInViteStatus.setVisibility(View.VISIBLE);
                    break;
                case "friend_add":
                    holder.mInvite.setText(context.getString(R.string.add_str));
                    holder.mInvite.setVisibility(View.VISIBLE);
                    holder.mInViteStatus.setVisibility(View.GONE);
                    // Sends the entry's user id as a friend request and shows the
                    // waiting-for-verification text at once; the entry's type is not changed.
                    holder.mInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.addFriendApplyToServer(mFriend.getUserId());
                            itemHolder.mInvite.setVisibility(View.GONE);
                            itemHolder.mInViteStatus.setVisibility(View.VISIBLE);
                            itemHolder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                        }
                    });
                    break;
                case "friend_wait":
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                    holder.mInViteStatus.setVisibility(View.VISIBLE);
                    break;
                case "friend_success":
                    // A group id of 0 leaves the status text as the row last had it; only the
                    // button is hidden.
                    if (mFriend.getGroupId() != 0) {
                        holder.mInViteStatus.setText(context.getString(R.string.have_added_str));
                        holder.mInViteStatus.setVisibility(View.VISIBLE);
                    }
                    holder.mInvite.setVisibility(View.GONE);
                    break;
                // Unknown types show neither the button nor the status text, the same as a null
                // type below.
                default:
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mInViteStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.mInvite.setVisibility(View.GONE);
            holder.mInViteStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("myFriendList =", myFriendList.get(position).toString());
        // Only entries with a chat room id open a conversation; other taps just log the entry.
        if (myFriendList.get(position).getChatRoomId() != null) {
            mPresenter.openConversation(myFriendList.get(position).getChatRoomId());
        }
    }

    /**
     * Holds one row's views. ButterKnife binds them once per inflated row, and the holder is kept
     * as that row's tag for reuse.
     */
    class ItemViewHolder {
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

        public ItemViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the header's title view; it is bound once per inflated header and reused through the
     * tag like the row holder.
     */
    class HeaderViewHolder {
        @BindView(R.id.tv_list_title)
        TextView mListTitle;

        public HeaderViewHolder(View headerView) {
            ButterKnife.bind(this, headerView);
        }
    }
}
