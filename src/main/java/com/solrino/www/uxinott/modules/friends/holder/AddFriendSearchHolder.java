/*
 * Runs a search box over the local list. Each edit toggles the clear button and asks
 * AddressBookPresenter to filter with the full current text, empty text included. Enter is
 * swallowed without starting a search, and the clear button only empties the field, leaving the
 * rest to the watcher.
 */
package com.solrino.www.uxinott.modules.friends.holder;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.presenter.AddressBookPresenter;

public class AddFriendSearchHolder extends BaseHolder {

	@BindView(R.id.et_search_input)
	EditText mSearchEdit;
	@BindView(R.id.btn_clear)
	Button mClearBtn;

	private final AddressBookPresenter mPresenter;

	public 	AddFriendSearchHolder(BaseActivity context, AddressBookPresenter presenter) {
		super(context);
		mPresenter = presenter;
		initWhenConstruct();
	}

	@Override
	protected void clearAllResource() {
	}

	@Nullable
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.holder_add_friend_search,null);
		ButterKnife.bind(this,view);

		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//判断是回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});

		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0){
					mClearBtn.setVisibility(View.VISIBLE);
				}else {
					mClearBtn.setVisibility(View.GONE);
				}

				// Runs on every change after the button toggle, so the presenter gets one query
				// per keystroke, and clearing the field sends "".
				mPresenter.getSearchLocalList(s.toString());
				Log.d("=============",s.toString());
			}
		});

		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text fires afterTextChanged, which hides this button and passes "" to the
				// presenter.
				mSearchEdit.setText("");
			}
		});


		return view;
	}

}
