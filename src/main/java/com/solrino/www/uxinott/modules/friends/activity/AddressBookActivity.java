package com.solrino.www.uxinott.modules.friends.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.friends.domain.AddressBookResult;
import com.solrino.www.uxinott.modules.friends.holder.AddFriendSearchHolder;
import com.solrino.www.uxinott.modules.friends.holder.AddressBookFriendListHolder;
import com.solrino.www.uxinott.modules.friends.holder.FriendTitleHolder;
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 手机联系人: the phone's address book, uploaded to the server and listed back as the contacts
 * who use the app (add them) and those who do not yet (invite them), with a local search. Needs
 * READ_CONTACTS; without it an empty view offers the system settings.
 */
public class AddressBookActivity extends BaseFragmentActivity {

    /**
     * The request code AddressBookFriendListHolder asks for READ_CONTACTS with.
     */
    private static final int READ_CONTACTS_REQUEST = 3008;

    private AddressBookPresenter mPresenter;
    private AddressBookFriendListHolder mListHolder;

    @Override
    public void init() {
        super.init();
        // Created before initView, because the holders built there take this presenter.
        mPresenter = new AddressBookPresenter(this);
        mPresenter.setOnAddressBookListGetListener(new AddressBookPresenter.OnAddressBookListGetListener() {
            @Override
            public void onAddressBookListGetListener(AddressBookResult result) {
                // Relies on initView having set mListHolder before any answer arrives.
                mListHolder.setData(result);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_address_book);

        FriendTitleHolder titleHolder = new FriendTitleHolder(this, UIUtils.getString(R.string.add_friend_address_book));
        ((FrameLayout) findViewById(R.id.fl_address_book_title)).addView(titleHolder.getRootView());

        AddFriendSearchHolder searchHolder = new AddFriendSearchHolder(this, mPresenter);
        ((FrameLayout) findViewById(R.id.fl_address_book_search)).addView(searchHolder.getRootView());

        mListHolder = new AddressBookFriendListHolder(this, mPresenter);
        ((FrameLayout) findViewById(R.id.fl_address_book_list)).addView(mListHolder.getRootView());
        // Uploads the contacts when READ_CONTACTS is granted, otherwise asks for it.
        mListHolder.firstGetData();
    }

    /**
     * The answer to the holder's READ_CONTACTS request: granted uploads the contacts, denied shows
     * the empty view with the settings button. Only that request counts: the presenter asks again
     * while it reads the contacts, and reacting to that answer would upload them over and over.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != READ_CONTACTS_REQUEST) {
            return;
        }
        // Both arrays are empty when the request was interrupted, so nothing changes then. The
        // loop stays within the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_CONTACTS.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mListHolder.firstGetData();
                } else {
                    // Denied: the list is hidden and the empty view, with its settings button,
                    // takes its place.
                    mListHolder.getRootView().findViewById(R.id.contacts_friend_list).setVisibility(View.GONE);
                    mListHolder.getRootView().findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from this finished screen.
        mPresenter.unbind();
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
     */
    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, AddressBookActivity.class);
        context.startActivity(intent);
    }
}
