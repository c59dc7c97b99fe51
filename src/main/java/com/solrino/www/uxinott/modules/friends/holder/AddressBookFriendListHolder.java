/*
 * Shows the user's friends drawn from the phone contacts in a sticky-header list. When there are
 * none, or contact access is missing, it shows an empty panel with a settings button instead. The
 * constructor registers two presenter callbacks: search text goes to the adapter as a filter, and
 * the latest search result list is kept for row clicks, which open a conversation by chat room id.
 * firstGetData checks the READ_CONTACTS permission before asking the presenter to upload contacts.
 * refreshView then switches between list and empty panel according to the result data.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.adapter.ContactFriendAdapter;
import com.solrino.www.uxinott.modules.friends.domain.AddressBookResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 通讯录好友holder
 */

public class AddressBookFriendListHolder extends BaseHolder<AddressBookResult> {

    private static final String TAG = "AddressBookHolder";

    @BindView(R.id.contacts_friend_list)
    StickyListHeadersListView mContactsList;
    @BindView(R.id.ll_empty)
    LinearLayout mLLEmpty;
    @BindView(R.id.setting_btn)
    Button settingBtn;
    private final AddressBookPresenter mPresenter;
    private final ContactFriendAdapter contactAdapter;
    /**
     * Holds the list from the presenter's search-result callback, and row clicks index into it by
     * position; it stays null until the first callback, so clicks do nothing before then.
     */
    private List<SearchUserInfor> mySearchFriendList;

    public AddressBookFriendListHolder(BaseActivity context, AddressBookPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        // Each change of the search text is passed to the adapter's filter; this view does not
        // filter anything itself.
        mPresenter.setSearchInputChangedListener(new AddressBookPresenter.OnSearchInputChangedListener() {
            @Override
            public void onSearchInputChangeListener(String input) {
                contactAdapter.setFilterData(input);
            }
        });
        // Only stores the reference; it does not refresh the adapter, which is fed separately
        // through refreshView and the filter.
        mPresenter.setSearchResultListChangerListener(new AddressBookPresenter.OnSearchResultListChangeListener() {
            @Override
            public void onSearchResultChangerListener(List<SearchUserInfor> myFriendList) {
                mySearchFriendList = myFriendList;
            }
        });
        // initView reads contactAdapter, so it must be assigned before any call to initView.
        contactAdapter = new ContactFriendAdapter(context, mPresenter);
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_address_book_friend_list, null);
        ButterKnife.bind(this, view);
        // A null divider removes the lines between rows.
        mContactsList.setDivider(null);
        mContactsList.setAdapter(contactAdapter);
        // The click position indexes mySearchFriendList, not the adapter's own data, and a row
        // opens a conversation only when its chat room id is non-null.
        mContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mySearchFriendList!=null && mySearchFriendList.get(i).getChatRoomId() != null){
                    mPresenter.openConversation(mySearchFriendList.get(i).getChatRoomId());
                }

            }
        });

        // Opens the system screen listing all installed applications, reachable from the empty
        // panel that firstGetData shows when contact access is missing.
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // Null data leaves both views as they were; a non-empty friend list shows the list and
        // hands it to the adapter, and a null or empty one shows the empty panel.
        if (data != null) {
            if (data.getAllContactFriendList() != null && data.getAllContactFriendList().size() > 0) {
                mContactsList.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
                contactAdapter.updateFriendList(data.getAllContactFriendList(), true);
            } else {
                mContactsList.setVisibility(View.GONE);
                mLLEmpty.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void clearAllResource() {

    }

    /**
     * From API 23 on, permissions are granted at run time, so the check and request go through the
     * compat helpers; older releases use the activity's own checkPremission.
     */
    public void firstGetData() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadContactsPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS);
            if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
                mContactsList.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
                mPresenter.uploadContact();
            } else {
                // This is true after the user has denied once without choosing not to be asked
                // again; in that case only the empty panel is shown and no new request is made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        Manifest.permission.READ_CONTACTS)) {
                    mLLEmpty.setVisibility(View.VISIBLE);
                } else {
                    // The request is asynchronous and its answer goes to the activity's
                    // onRequestPermissionsResult with request code 3008, so this branch starts no
                    // upload.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            3008);
                }
            }
        } else {
            if (context.checkPremission(Manifest.permission.READ_CONTACTS)) {
                mContactsList.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
                mPresenter.uploadContact();
            } else {
                // Below API 23 nothing can be requested at run time, so a missing permission just
                // shows the empty panel.
                mContactsList.setVisibility(View.GONE);
                mLLEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
}
