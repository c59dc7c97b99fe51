/*
 * Shows the user's own Yola id and opens a QR code dialog when the QR icon is tapped, both through
 * AddressBookPresenter. The constructor registers the self-info callback before calling
 * initWhenConstruct. initView requests the info only after binding the text view that the callback
 * writes to.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class AddFriendYolaInforHolder extends BaseHolder {

	@BindView(R.id.tv_yola_id)
	TextView mTvYolaId;
	private final AddressBookPresenter mPresenter;

	public 	AddFriendYolaInforHolder(BaseActivity context, AddressBookPresenter presenter) {
		super(context);
		mPresenter = presenter;
		presenter.setOnSelfInfoGetListener(new ContactPresenter.OnSelfInfoGetListener() {
			@Override
			public void onSelfInfoGet(UserInfo user) {
				// A null user or a null id leaves the text unchanged. Otherwise the text is the
				// contact_self_yola_id string with the id appended, so an id of 123 shows that
				// prefix followed by 123.
				if (user !=null){
					if (user.getYolaId() != null){
						String id = UIUtils.getString(R.string.contact_self_yola_id)+user.getYolaId();
						mTvYolaId.setText(id);
					}
				}
			}
		});
		initWhenConstruct();
	}

	@Override
	protected void clearAllResource() {
	}

	@Nullable
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.holder_add_friend_yola,null);
		ButterKnife.bind(this,view);
		mPresenter.getSelfInfo();
		return view;
	}

	@OnClick(R.id.iv_qrcode)
	public void showQrw(){
		mPresenter.showMyQrDialog();

	}
}
