/*
 * Runs the search box for finding new friends. Every edit pushes the raw text and an is-empty flag
 * to AddFriendPresenter and toggles the clear button, while Enter sends the trimmed text to the
 * server search. The clear button only empties the field and leaves the rest to the text watcher.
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
import com.solrino.www.uxinott.modules.friends.presenter.AddFriendPresenter;

public class AddFriendLocalSearchHolder extends BaseHolder {

	@BindView(R.id.et_search_input)
	EditText mSearchEdit;

	@BindView(R.id.btn_clear)
	Button mBtnClear;

	private final AddFriendPresenter mPresenter;
	private boolean keyDel;

	public 	AddFriendLocalSearchHolder(BaseActivity context, AddFriendPresenter presenter) {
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

		// Both listeners and the clear button are attached only after ButterKnife.bind has filled
		// the fields they use.
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//判断是回车键
				Log.d("************","setOnKeyListener");
				// Records whether the last key was delete. It is overwritten on every key
				// event, both down and up.
				keyDel = keyCode == KeyEvent.KEYCODE_DEL;
				Log.d("KeyEvent.KEYCODE_ENTER","66");
				Log.d("keyCode =",""+keyCode);
				// Enter sends the trimmed text to the server and consumes the event. This
				// handler ignores the action, so both key-down and key-up trigger it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Log.d("搜索数据=",mSearchEdit.getText().toString().trim());
					mPresenter.getSearchResultFromServer(mSearchEdit.getText().toString().trim());

					return true;
				}
				return false;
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
				// The presenter stores the raw, untrimmed text here, unlike the trimmed text that
				// Enter sends. Typing "a" gives setSearchInput("a"), setSearchEmpty(false) and a
				// visible clear button. Deleting it gives "", true and GONE.
				mPresenter.setSearchInput(s.toString());
				mPresenter.setSearchEmpty(s.toString().length() <= 0);
				if (s.toString().length() > 0){
					mBtnClear.setVisibility(View.VISIBLE);
				}else {
					mBtnClear.setVisibility(View.GONE);
				}
			}
		});

		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button and marks the
				// search empty.
				mSearchEdit.setText("");
			}
		});


		return view;
	}

}
