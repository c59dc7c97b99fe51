package com.solrino.www.uxinott.modules.homepage.holder.page1_friends;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.presenter.FriendPresenter;

/**
 * Search box of the friends tab. Every change of the text filters the local search list through
 * the presenter, an empty box tells the presenter the search is over, and Enter looks the text up
 * on the server as a phone number.
 */
public class FriendSearchHolder extends BaseHolder {

    @BindView(R.id.et_search_input)
    TextView mSearchInput;
    @BindView(R.id.btn_clear)
    Button mBtnClear;

    private final FriendPresenter mPresenter;

    public FriendSearchHolder(BaseActivity context, FriendPresenter mPresenter) {
        super(context);
        // Assigned before initWhenConstruct(), because the listeners set in initView() call it.
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_add_friend_search, null);
        ButterKnife.bind(this, view);

        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed; the lookup runs once, when the key is released.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String input = mSearchInput.getText().toString().trim();
                    if (event.getAction() == KeyEvent.ACTION_UP && input.length() > 0) {
                        mPresenter.getSearchResultFromServer(input);
                    }
                    return true;
                }
                return false;
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                boolean isEmpty = input.length() <= 0;
                mBtnClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mPresenter.setSearchEmpty(isEmpty);
                if (!isEmpty) {
                    mPresenter.getSearchLocalList(input);
                }
            }
        });

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs afterTextChanged, which ends the search.
                mSearchInput.setText("");
            }
        });
        return view;
    }

    /**
     * Empties the box, which ends the search.
     */
    public void clearText() {
        mSearchInput.setText("");
    }

    @Override
    protected void clearAllResource() {
    }
}
