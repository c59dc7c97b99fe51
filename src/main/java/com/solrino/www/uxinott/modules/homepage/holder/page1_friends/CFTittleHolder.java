package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;

/**
 * Title bar of the friends tab: the page name between "scan" on the left, which opens the QR
 * scanner, and "add" on the right, which opens the add-friend screen. The tab has no back button.
 */
public class CFTittleHolder extends BaseHolder implements View.OnClickListener {

    private final FriendPresenter mPresenter;

    public CFTittleHolder(BaseActivity context, FriendPresenter mPresenter) {
        super(context);
        // Assigned before initWhenConstruct(), so the clicks wired in initView() find it.
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_cf_tittle, null);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_add_friend).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                mPresenter.openScan();
                break;
            case R.id.tv_add_friend:
                mPresenter.openAddFriend();
                break;
        }
    }

    @Override
    protected void clearAllResource() {
    }
}
