package com.solrino.www.uxinott.modules.contactors.holder.contact;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.modules.qrcode.activity.MyQrcodeActivity;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * My own row on the contacts page: avatar, nick and Yola id. A tap opens my QR code.
 */
public class ContactMyInfoHolder extends BaseHolder<UserInfo> {

    private final ContactPresenter mPresenter;
    private ImageView mIvAvatar;
    private TextView mTvNick;
    private TextView mTvYolaId;

    public ContactMyInfoHolder(BaseActivity context, ContactPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        // The self info is requested while the view is built. Until it arrives, the row shows the
        // layout's own texts.
        View view = View.inflate(context, R.layout.holder_contact_my_info, null);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvNick = (TextView) view.findViewById(R.id.tv_user_nick);
        mTvYolaId = (TextView) view.findViewById(R.id.tv_yola_id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR page opens whether or not the self info has loaded.
                MyQrcodeActivity.startActivity(context);
            }
        });
        mPresenter.getSelfInfo(new ContactPresenter.OnSelfInfoGetListener() {
            @Override
            public void onSelfInfoGet(UserInfo user) {
                // setData redraws the row through refreshView().
                setData(user);
            }
        });
        return view;
    }

    @Override
    public void refreshView() {
        // Nothing is drawn before the self info arrives or once the context is gone.
        if (data != null && context != null) {
            ImageLoader.loadImage(context, data.getAvatar(), mIvAvatar);
            mTvNick.setText(data.getUserName());
            if (data.getYolaId() != null) {
                // Label and id are joined with nothing between, so any space must be in the string
                // resource. With no id, the line keeps its layout text.
                mTvYolaId.setText(UIUtils.getString(R.string.contact_self_yola_id) + data.getYolaId());
            }
        }
    }

    /**
     * Stops a pending avatar load when the page closes.
     */
    public void onDestroy() {
        // Cancels any avatar request still running for the view, so nothing is drawn into it after
        // the page closes.
        Glide.clear(mIvAvatar);
    }

    @Override
    protected void clearAllResource() {
    }
}
