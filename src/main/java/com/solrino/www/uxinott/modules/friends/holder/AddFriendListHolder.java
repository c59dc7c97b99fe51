/*
 * Builds the add-friend options panel. Tapping the address-book row asks FriendApplyPresenter to
 * open the address book, and the two share rows call SharePresenter.doShare with 0 or 3. Both
 * presenters are created in init, so the click handlers rely on init having run first.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.modules.share.presenter.SharePresenter;

public class AddFriendListHolder extends BaseHolder {

	private SharePresenter mPresenter;
	private FriendApplyPresenter mFriendApplyPresenter;

	public 	AddFriendListHolder(BaseActivity context) {
		super(context);
		initWhenConstruct();
	}

	@Override
	public void init() {
		super.init();
		mPresenter = new SharePresenter(context);
		mFriendApplyPresenter = new FriendApplyPresenter(context);
	}

	@Override
	protected void clearAllResource() {
	}

	@Nullable
	@Override
	public View initView() {

		View view = View.inflate(context, R.layout.holder_add_friend_list,null);
		ButterKnife.bind(this,view);
		return view;
	}

	@OnClick(R.id.rl_address_book)
	public void openAddresBook(){
		mFriendApplyPresenter.openAddressBook(context);
	}

	/**
	 * Counts clicks on the rl_wechat row. After two clicks it is 2 and nothing is shared; calling
	 * settempTag(0) lets the next click bring it back to 1 and share again.
	 */
	private int tempTag = 0;

	@OnClick(R.id.rl_wechat)
	public void shareToWechat(){
		tempTag++;
		// only the first click shares, until settempTag resets the counter
		if (tempTag == 1){
            mPresenter.doShare(0);
        }
	}
	@OnClick(R.id.rl_qq)
	public void shareToQQ(){
		mPresenter.doShare(3);
	}


	public void settempTag(int key) {
		tempTag = key;
	}
}
