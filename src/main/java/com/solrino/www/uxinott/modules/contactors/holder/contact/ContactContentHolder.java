package com.solrino.www.uxinott.modules.contactors.holder.contact;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.StickyListHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.contactors.domain.contact.ContactorInfo;
import com.solrino.www.uxinott.modules.contactors.holder.ContactBaseItemHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;

/**
 * The people of the contacts page under one sticky header per list. A tap on a user sends a
 * friend request, a tap on a phone contact invites them by SMS.
 */
public class ContactContentHolder extends StickyListHolder<ContactorInfo,
        ContactContentHolder.ContactItemHolder, ContactContentHolder.ContactTipHolder> {

    private final ContactPresenter mPresenter;

    public ContactContentHolder(BaseActivity context, ContactPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no person gives null, and the tap is ignored.
                ContactorInfo info = getItemAtPos(position);
                if (info != null) {
                    ContactContentHolder.this.mPresenter.onContactClick(info);
                }
            }
        });
    }

    /**
     * Loads the page's lists.
     */
    public void firstInitData() {
        mPresenter.loadContacts();
    }

    /**
     * Detaches the list from its rows when the page closes.
     */
    public void onDestroy() {
        // Dropping the adapter keeps the list from holding on to the rows and their views after
        // the page is gone.
        mSlhlItemList.setAdapter(null);
    }

    @Override
    protected int getHeaderKey(int position) {
        ContactorInfo info = getItemAtPos(position);
        // The key is the group index set by ContactPresenter.loadContacts, which is also the index
        // of the header's title. A missing item falls under header 0.
        return info == null ? 0 : info.getGroupIndex();
    }

    @Nullable
    @Override
    protected ContactItemHolder onCreateItemHolder() {
        return new ContactItemHolder(context);
    }

    @Nullable
    @Override
    protected ContactTipHolder onCreateTipsHolder() {
        return new ContactTipHolder(context);
    }

    @Override
    protected View getEmptyView() {
        // Inflated without a parent; the list attaches the view.
        return LayoutInflater.from(context).inflate(R.layout.holder_contact_empty, null);
    }

    /**
     * One person: avatar, name and phone.
     */
    static class ContactItemHolder extends ContactBaseItemHolder<ContactorInfo> {
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvPhone;

        ContactItemHolder(Context context) {
            // Each row inflates its own view without a parent; the list attaches it.
            super(context, LayoutInflater.from(context).inflate(R.layout.holder_friend_item, null));
            initWhenConstruct();
        }

        @Override
        public void initView() {
            mIvAvatar = (ImageView) itemView.findViewById(R.id.iv_friend_item_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_friend_item_nick_name);
            mTvPhone = (TextView) itemView.findViewById(R.id.tv_friend_item_from);
        }

        @Override
        public void refreshView() {
            // With no data the row keeps whatever it drew before.
            if (data != null) {
                itemView.findViewById(R.id.rl_avatar).setBackgroundResource(
                        SystemConfig.avatarbg[Math.abs(data.getUserId()) % 5]);
                ImageLoader.loadImage(context, data.getAvatar(), mIvAvatar);
                mTvName.setText(data.getUserName());
                mTvPhone.setText(data.getPhone());
            }
        }
    }

    /**
     * The header of one list: its name.
     */
    static class ContactTipHolder extends ContactBaseItemHolder<String> {
        private TextView mTvTitle;

        ContactTipHolder(Context context) {
            super(context, LayoutInflater.from(context).inflate(R.layout.friend_hompage_list_header, null));
            initWhenConstruct();
        }

        @Override
        public void initView() {
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_list_title);
        }

        @Override
        public void refreshView() {
            // data is the header's name; a null name shows empty text.
            mTvTitle.setText(data);
        }
    }
}
