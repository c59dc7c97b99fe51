/*
 * Shows the add-member button as one item in the group member list and forwards a tap on it to the
 * GDetailPresenter given at construction. The presenter is stored before initWhenConstruct runs,
 * so the click listener wired in initView calls a presenter that is already set. refreshView binds
 * nothing from the UserInfo item.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;

public class GMemberAddsHolder extends RecyclerBaseItemHolder<UserInfo> implements View.OnClickListener {
    private ImageView mIvMemberIcon;
    private final GDetailPresenter mPresenter;

    public GMemberAddsHolder(Context context, GDetailPresenter presenter) {
        // Inflating with a null root means the layout root's own layout params are dropped until
        // the list attaches the view.
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_group_add_member_btn,null));
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public void initView() {
        mIvMemberIcon = (ImageView) itemView.findViewById(R.id.btn_add_member);
        mIvMemberIcon.setOnClickListener(this);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the add button has this listener registered, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.btn_add_member:
                mPresenter.doAddNewMember();
                break;
            default:
                break;
        }
    }
}
