/*
 * Backs a sticky-header list of friends. updateFriendList replaces the displayed rows and triggers
 * a redraw, and getCount, getItem and getView all read from that same list; getHeaderId returns 0
 * for every position, so all rows fall under one header. Rows and headers reuse recycled views
 * through holders stored as view tags. Each row shows a nickname, a source text and an avatar that
 * Glide loads asynchronously and draws with rounded corners over a background chosen by position.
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
import com.solrino.www.uxinott.modules.friends.domain.Friend;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = "FriendAdapter =";
    /**
     * Rows that getCount, getItem and getView read; replaced as a whole on each update.
     */
    private List<Friend> myFriendList = new ArrayList<>();
    /**
     * Filled only when updateFriendList is called with isInitData true; later calls keep the
     * earlier copy.
     */
    private List<Friend> mFriendList = new ArrayList<>();
    private LayoutInflater inflater;
    private final Context context;

    public FriendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 用查询数据 重置 list数据
     */
    public void updateFriendList(List<Friend> newList, boolean isInitData) {
        if (isInitData) {
            mFriendList.clear();
            mFriendList.addAll(newList);
        }
        // Clearing before adding makes the update a replacement, not an append; an empty newList
        // leaves the list with no rows.
        myFriendList.clear();
        myFriendList.addAll(newList);
        Log.d(TAG, myFriendList.size() + "");
        // Makes the list query getCount again and rebind the visible rows with the new data.
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A null convertView means no recycled header is available, so a new one is inflated and
        // its holder kept in the tag for reuse.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.my_friend_title_layout, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_friend_item, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        Friend mFriend = myFriendList.get(position);
        // The background cycles through the first five avatarbg entries: position 7 uses index 7 %
        // 5 = 2, so avatarbg needs at least five entries.
        holder.mRlAvatar.setBackgroundResource(SystemConfig.avatarbg[position % 5]);
        // Glide loads the thumbnail as a bitmap and center-crops it to the avatar view; the custom
        // target below replaces the plain bitmap with a rounded one.
        Glide.with(context)
                .load(mFriend.getOriginThumbPic())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.mAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        final RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The corner radius is 4 dp converted to pixels for the current screen
                        // density.
                        circularBitmapDrawable.setCornerRadius(UIUtils.dipToPixels(context, 4));
                        holder.mAvatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.mNickName.setText(mFriend.getUserName());
        holder.mFromSource.setText(mFriend.getTipStr());
        return convertView;
    }

    /**
     * Holds a row's views, bound once by ButterKnife when the row is inflated so that getView
     * skips repeated lookups.
     */
    static class ListViewHolder {
        @BindView(R.id.rl_avatar)
        RelativeLayout mRlAvatar;
        @BindView(R.id.iv_friend_item_avatar)
        ImageView mAvatar;
        @BindView(R.id.tv_friend_item_nick_name)
        TextView mNickName;
        @BindView(R.id.tv_friend_item_from)
        TextView mFromSource;

        public ListViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header holder kept as the header view's tag.
     */
    class HeaderViewHolder {
        TextView text;//分组名称
    }


}
