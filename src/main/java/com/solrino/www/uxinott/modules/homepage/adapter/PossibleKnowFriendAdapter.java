package com.solrino.www.uxinott.modules.homepage.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.modules.friends.domain.PreFriend;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter for the people the user may know. All rows share one sticky header. A row of type
 * "friend_add" offers "add", which sends a friend request, and "ignore", which tells the server
 * and drops the row; a row of type "friend_wait" shows that the request awaits an answer.
 */
public class PossibleKnowFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final FriendPresenter mPresenter;
    private LayoutInflater inflater;
    /**
     * The list last given to updateFriendList, kept as the same object rather than a copy: the
     * holder reads click positions from it, so an ignored row leaves both at once.
     */
    private List<PreFriend> myFriendList = new ArrayList<>();

    public PossibleKnowFriendAdapter(Context context, FriendPresenter mPresenter) {
        this.context = context;
        this.mPresenter = mPresenter;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows newList. isInitData tells a fresh load from the server; either way the list is shown
     * as given.
     */
    public void updateFriendList(List<PreFriend> newList, boolean isInitData) {
        // null becomes an empty list, so getCount and getView never meet null. A non-null list is
        // kept by reference, not copied.
        myFriendList = newList != null ? newList : new ArrayList<PreFriend>();
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The title is set only when the header is inflated. A recycled header keeps it, since
        // every row has the same one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_hompage_list_header, parent, false);
            ((TextView) convertView.findViewById(R.id.tv_list_title))
                    .setText(context.getString(R.string.possible_know_friend_str));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One id for every row, so all rows fall under a single sticky header.
        return 0;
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
        // The position doubles as id, so ids shift when a row is ignored.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_friend_item, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final PreFriend mFriend = myFriendList.get(position);
        // Cycle through the avatar background colours
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // Loaded as a bitmap so it can be wrapped in a drawable with rounded corners.
        Glide.with(context).load(mFriend.getOriginThumbPic()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.mAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // A 4 dp corner radius, converted to pixels for this screen.
                circularBitmapDrawable.setCornerRadius(UIUtils.dipToPixels(context, 4));
                holder.mAvatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());

        // Every case sets all three buttons, because a recycled row keeps the state of its last
        // use.
        if ("friend_add".equals(mFriend.getType())) {
            holder.mInvite.setText(context.getString(R.string.add_str));
            holder.mInvite.setVisibility(View.VISIBLE);
            holder.mIgnore.setVisibility(View.VISIBLE);
            holder.mInViteStatus.setVisibility(View.GONE);
            holder.mInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent and the row changes at once, without waiting for the
                    // server's answer.
                    mPresenter.addFriendApplyToServer(mFriend.getUserId());
                    // The row now awaits the other user's answer, also after a rebind.
                    mFriend.setType("friend_wait");
                    notifyDataSetChanged();
                }
            });
            holder.mIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.ignoreRecommendFriendToServer(mFriend.getUserId());
                    // Removed by object, not by position: the captured row stays right even after
                    // earlier rows were removed.
                    myFriendList.remove(mFriend);
                    notifyDataSetChanged();
                }
            });
        } else if ("friend_wait".equals(mFriend.getType())) {
            holder.mInvite.setVisibility(View.GONE);
            holder.mIgnore.setVisibility(View.GONE);
            holder.mInViteStatus.setText(context.getString(R.string.wait_verification_str));
            holder.mInViteStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mInvite.setVisibility(View.GONE);
            holder.mIgnore.setVisibility(View.GONE);
            holder.mInViteStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips the lookups.
     */
    class ItemViewHolder {
        RelativeLayout mRlAvatar;
        ImageView mAvatar;
        TextView mNickName;
        TextView mFromSource;
        TextView mInViteStatus;
        TextView mInvite;
        TextView mIgnore;

        ItemViewHolder(View view) {
            mRlAvatar = view.findViewById(R.id.rl_avatar);
            mAvatar = view.findViewById(R.id.iv_friend_item_avatar);
            mNickName = view.findViewById(R.id.tv_friend_item_nick_name);
            mFromSource = view.findViewById(R.id.tv_friend_item_from);
            mInViteStatus = view.findViewById(R.id.tv_invite_status);
            mInvite = view.findViewById(R.id.tv_invite);
            mIgnore = view.findViewById(R.id.tv_ignore);
        }
    }
}
