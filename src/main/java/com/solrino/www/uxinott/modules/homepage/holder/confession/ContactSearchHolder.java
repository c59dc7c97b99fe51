package com.solrino.www.uxinott.modules.homepage.holder.confession;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.utils.UIUtils;

import butterknife.ButterKnife;

/**
 * Search box over the confession contact list: a hint row until the box is tapped, then the input
 * with a clear button. Every change of the text is handed to the search listener.
 */
public class ContactSearchHolder extends BaseHolder<String> implements View.OnClickListener {

    RelativeLayout rlSearchInput;
    LinearLayout llSearchInput;
    TextView tvSearchInput;
    EditText mSearchInput;
    FrameLayout mFlClear;
    Button mBtnClear;

    @Nullable
    private final OnSearchListener mOnSearchListener;

    public ContactSearchHolder(BaseActivity context, @Nullable OnSearchListener listener) {
        super(context);
        mOnSearchListener = listener;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_confession_contact_search, null);
        ButterKnife.bind(this, view);
        llSearchInput.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // Trimmed, so "   " counts as empty: the clear button hides and the listener gets
                // "".
                String keyword = s.toString().trim();
                mFlClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
                // The listener is optional. Without one, text changes only toggle the clear
                // button.
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(keyword);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.ll_search_input:
                // The hint row gives way to the input, which takes the keyboard.
                llSearchInput.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                // Focus comes before showIME so the keyboard attaches to this field.
                mSearchInput.requestFocus();
                UIUtils.showIME(mSearchInput);
                break;
            case R.id.btn_clear:
                clearText();
                break;
            default:
                break;
        }
    }

    /**
     * Empties the box, which also tells the listener the search is over.
     */
    public void clearText() {
        // The hint row is not brought back; the input stays shown.
        mSearchInput.setText("");
    }

    public void hideInputIME() {
        UIUtils.hideIME(mSearchInput);
    }

    @Override
    protected void clearAllResource() {
    }

    /**
     * Hears the trimmed text of the box after each change.
     */
    public interface OnSearchListener {
        /**
         * Called for every change, including the one made by clearText().
         */
        void onSearch(String keyword);
    }
}
