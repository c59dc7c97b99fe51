/*
 * Builds the contact-us title bar with cancel and commit buttons and routes their clicks to the
 * SettingPresenter passed in. Cancel maps to the presenter's back handling and commit to
 * commitFeedback(). The holder only listens for clicks and keeps no text state of its own.
 */
package com.solrino.www.uxinott.modules.settings.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.settings.presenter.SettingPresenter;

    public class CUTittleHolder extends BaseHolder
            implements View.OnClickListener{
        private SettingPresenter mPresenter;
        @Nullable
        private TextView mBtnCancel;
        private TextView mBtnCommit;

        public CUTittleHolder(BaseActivity context, SettingPresenter mPresenter) {
            super(context);
            // Stored before initWhenConstruct() so the presenter is in place by the time any click
            // can arrive.
            this.mPresenter = mPresenter;
            initWhenConstruct();
        }

        @Override
        public View initView() {
            // Inflated with a null parent, so layout attributes on the title layout's root are not
            // applied until the caller adds the view to a container.
            View view=LayoutInflater.from(context).inflate(R.layout.tittle_setting_contact_us,null);
            mBtnCancel=view.findViewById(R.id.btn_cancel);
            mBtnCommit=view.findViewById(R.id.btn_commit);
            mBtnCancel.setOnClickListener(this);
            mBtnCommit.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(@NonNull View v) {
            switch (v.getId()){
                case R.id.btn_cancel:
                    mPresenter.onBackPressed();
                    break;
                case R.id.btn_commit:
                    mPresenter.commitFeedback();
                    break;
            }
        }

        @Override
        protected void clearAllResource() {
            mBtnCancel=null;
        }
    }
