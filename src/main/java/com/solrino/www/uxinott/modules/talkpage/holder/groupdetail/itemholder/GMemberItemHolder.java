/*
 * Binds one group member into a list row: the avatar and user name from the UserInfo item. init
 * works out a width of a quarter of the screen less a 40dp margin. refreshView loads the avatar
 * through ImageLoader and sets the name only when data is present.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class GMemberItemHolder extends RecyclerBaseItemHolder<UserInfo> {
    private ImageView mIvMemberIcon;
    private TextView mTvMemberName;
    private final GDetailPresenter mPresenter;
    private int mImgWidth;

    public GMemberItemHolder(Context context, GDetailPresenter presenter) {
        super(context, LayoutInflater.from(context).inflate(R.layout.holder_group_member_item,null));
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public void init() {
        // Integer division splits the screen width, after taking 40dp off, into four columns; for
        // example, a 1080px screen where dip2px(40) gives 120 yields (1080 - 120) / 4 = 240.
        mImgWidth = (UIUtils.getScreenWidth() - UIUtils.dip2px(40)) / 4;
    }

    @Override
    public void initView() {
        mIvMemberIcon = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
        mTvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
    }

    @Override
    public void refreshView() {
        // A null item leaves whatever avatar and name the row showed before.
        if (data != null) {
            ImageLoader.loadImage(context, data.getAvatar(), mIvMemberIcon);
            mTvMemberName.setText(data.getUserName());
        }
    }

    public void doShare() {
        
    }
}
