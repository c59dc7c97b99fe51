/*
 * Builds the title bar of the create-group screen with a cancel button and a create button, and
 * forwards their taps to the given CreateGroupPresenter. Cancel calls onBackPressed, which commits
 * input and finishes the screen. Create calls doCreateGroup. The buttons are looked up once in
 * initView and released in clearAllResource.
 */
package com.solrino.www.uxinott.modules.roomcreate.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.roomcreate.presenter.CreateGroupPresenter;

public class CGroupTittleHolder extends BaseHolder implements View.OnClickListener {

    @Nullable
    private TextView mBtnCancel;
    @Nullable
    private TextView mBtnCreate;

    private CreateGroupPresenter mPresenter;

    public CGroupTittleHolder(BaseActivity context, CreateGroupPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Inflated with a null root, so the bar is built standalone and returned for the base
        // holder to place.
        View view = LayoutInflater.from(context).inflate(R.layout.tittle_create_group, null);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCreate = view.findViewById(R.id.btn_create);
        mBtnCancel.setOnClickListener(this);
        mBtnCreate.setOnClickListener(this);
        return view;
    }

    @Override
    protected void clearAllResource() {
        mBtnCancel = null;
        mBtnCreate = null;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Taps are told apart by view id, and any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                // onBackPressed runs the commit callback before finishing, so cancelling still
                // pushes the typed values into the presenter.
                mPresenter.onBackPressed();
                break;
            case R.id.btn_create:
                mPresenter.doCreateGroup();
                break;
        }
    }
}
