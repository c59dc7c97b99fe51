/*
 * Title bar for the friend screens. It shows the title passed to the constructor and closes the
 * hosting activity when the back icon is clicked.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;

/**
 * 好友页面标题栏
 */

public class FriendTitleHolder extends BaseHolder {

    @BindView(R.id.iv_title_back)
    ImageView mTitleBack;
    @BindView(R.id.tv_title_name)
    TextView mTitle;
    /**
     * Stored before initWhenConstruct, because initView reads it to set the title text.
     */
    private final String mTitleName;

    public FriendTitleHolder(BaseActivity context, String titleName) {
        super(context);
        this.mTitleName = titleName;
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {

        View view = View.inflate(context, R.layout.holder_add_friend_title, null);
        ButterKnife.bind(this, view);
        mTitle.setText(mTitleName);
        return view;
    }

    /**
     * Bound by ButterKnife to the back icon; finishing the activity closes the whole screen.
     */
    @OnClick(R.id.iv_title_back)
    public void activityBack() {
        context.finish();
    }

    @Override
    protected void clearAllResource() {

    }
}
