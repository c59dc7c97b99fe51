/*
 * Feeds a sticky-header list of user search results, where each row shows an avatar, a name, hint
 * text and an action or status chosen by the user's type. Rows are grouped under headers by group
 * id and group name. updateFriendList loads data and keeps the first full load as the source that
 * setFilterData searches, while every load replaces the displayed list. Rows call the presenter to
 * send a contact invite or a friend request, and tapping a row opens a conversation when the user
 * has a chat room.
 */
package com.solrino.www.uxinott.modules.friends.adapter;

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
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchListAdapter extends BaseAdapter implements
        StickyListHeadersAdapter,
        AdapterView.OnItemClickListener {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the rows now shown, and every position-based method indexes into it. It is cleared and
     * refilled in place rather than replaced.
     */
    private List<SearchUserInfor> myFriendList = new ArrayList<>();
    /**
     * Unfiltered copy of the last first load. Filtering always starts from this list, so both
     * narrowing and widening a search work.
     */
    private List<SearchUserInfor> mFriendListSource = new ArrayList<>();

    private final AddFriendPresenter mPresenter;

    public SearchListAdapter(Context context,  AddFriendPresenter mPresenter) {
        this.context = context;
        this.mPresenter = mPresenter;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 更新好友列表
     */
    public void updateFriendList(List<SearchUserInfor> newList, boolean isFirst) {
        // Only a first load resets the filter source. Filter results come back with isFirst false,
        // so they never overwrite it.
        if (isFirst) {
            mFriendListSource.clear();
            mFriendListSource.addAll(newList);
        }

        myFriendList.clear();
        myFriendList.addAll(newList);
        // Passes the adapter's own list object, the same instance on every call, not the caller's
        // newList.
        mPresenter.setSearchResultList(myFriendList);
        this.notifyDataSetChanged();
    }



    /**
     * 按照搜索的条件获取新的myFriendList
     */
    public void setFilterData(String input) {
        List<SearchUserInfor> tempFriendList = new ArrayList<>();
        for (SearchUserInfor friend : mFriendListSource) {
            // Users without a yolaId are matched on name and hint text only. Matching is a
            // case-sensitive substring test, so input "nn" keeps a user named "Anna" but "AN" does
            // not.
            if (friend.getYolaId() != null) {
                if (friend.getUserName().contains(input)
                        || friend.getTipStr().contains(input)
                        || friend.getYolaId().contains(input)) {
                    tempFriendList.add(friend);
                }
            } else {
                if (friend.getUserName().contains(input)
                        || friend.getTipStr().contains(input)) {
                    tempFriendList.add(friend);
                }
            }
        }
        // The filtered list is shown without touching the source, so the next filter again
        // searches everything from the first load.
        updateFriendList(tempFriendList, false);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        // Reuses a recycled header view together with the holder stored in its tag; otherwise it
        // inflates and tags a new one. The title is the group name of the row at this position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_header, parent, false);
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
        // Rows that share a group id share one header, so each section needs its rows to be
        // contiguous. getAllFriendList and getAllContactFriendList both give this by appending one
        // section after another.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Same recycle pattern as the header: a reused row keeps its holder in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_friend_item2, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final SearchUserInfor mFriend = myFriendList.get(position);
        // The background cycles through indices 0 to 4 of SystemConfig.avatarbg; for example,
        // position 7 uses index 2.
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // A final copy of holder is needed because holder itself is reassigned, so the anonymous
        // callbacks below cannot read it.
        final ItemViewHolder boundHolder = holder;
        // The loaded bitmap is center-cropped, then wrapped in a drawable whose corners are
        // rounded by 4 dp converted to pixels, and set on the avatar.
        Glide.with(context).load(mFriend.getOriginThumbPic()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.mAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(UIUtils.dipToPixels(context,4));
                boundHolder.mAvatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());

        // Every branch sets the visibility of both the action button and the status text, because
        // a recycled row may still show either one from its previous user.
        if (mFriend.getType() != null) {
            switch (mFriend.getType()) {
                // Shows an invite button. Tapping it sends an invite built from the hint text and
                // switches the row to the waiting-to-join status in place.
                case "contact_invite":
                    holder.mInvite.setText(context.getString(R.string.invite_str));
                    holder.mInvite.setVisibility(View.VISIBLE);
                    holder.mInViteStatus.setVisibility(View.GONE);
                    holder.mInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.sendContactInviteToServer(mFriend.getTipStr());
                            boundHolder.mInvite.setVisibility(View.GONE);
                            boundHolder.mInViteStatus.setVisibility(View.VISIBLE);
                            boundHolder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                        }
                    });
                    break;
                case "contact_wait":
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mInViteStatus.setText(context.getString(R.string.wait_join_str));
                    holder.mInViteStatus.setVisibility(View.VISIBLE);
                    break;
                // Shows an add button. Tapping it sends a friend request for the user id and
                // switches the row to the awaiting-verification status.
                case "friend_add":
                    holder.mInvite.setText(context.getString(R.string.add_str));
                    holder.mInvite.setVisibility(View.VISIBLE);
                    holder.mInViteStatus.setVisibility(View.GONE);
                    holder.mInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mPresenter.addFriendApplyToServer(mFriend.getUserId());
                            boundHolder.mInvite.setVisibility(View.GONE);
                            boundHolder.mInViteStatus.setVisibility(View.VISIBLE);
                            boundHolder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                        }
                    });
                    break;
                case "friend_wait":
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
                    holder.mInViteStatus.setVisibility(View.VISIBLE);
                    break;
                case "friend_success":
                    // Group id 0 hides the status; in getAllFriendList, group 0 is the section of
                    // existing friends.
                    if (mFriend.getGroupId() != 0) {
                        holder.mInViteStatus.setText(context.getString(R.string.have_added_str));
                        holder.mInViteStatus.setVisibility(View.VISIBLE);
                    } else {
                        // recycled rows may still show an old status
                        holder.mInViteStatus.setVisibility(View.GONE);
                    }
                    holder.mInvite.setVisibility(View.GONE);
                    break;
                // Unknown types get the same treatment as a null type below: neither a button nor
                // a status.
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

    /**
     * 列表子项的布局的holder类
     *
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
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * 列表标题布局的holder类
     *
     */
    class HeaderViewHolder {
        @BindView(R.id.tv_list_title)
        TextView mListTitle;
        public HeaderViewHolder(View headerView) {

            ButterKnife.bind(this,headerView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("myFriendList =", myFriendList.get(position).toString());

        // A tap does nothing for users whose chatRoomId is null. Position indexes the displayed
        // list, which may be filtered.
        if (myFriendList.get(position).getChatRoomId() != null){
            mPresenter.openConversation(myFriendList.get(position).getChatRoomId());
        }
    }
}
