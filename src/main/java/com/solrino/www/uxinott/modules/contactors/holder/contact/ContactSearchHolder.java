package com.solrino.www.uxinott.modules.contactors.holder.contact;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Search box of the contacts page: every change of the text filters the list by name or phone.
 */
public class ContactSearchHolder extends BaseHolder {

    private final ContactPresenter mPresenter;
    private EditText mSearchInput;

    public ContactSearchHolder(BaseActivity context, ContactPresenter mPresenter) {
        super(context);
        // Assigned before initWhenConstruct(), because the text watcher calls it.
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_add_friend_search, null);
        mSearchInput = (EditText) view.findViewById(R.id.et_search_input);
        // Final so the text watcher can reach it.
        final View btnClear = view.findViewById(R.id.btn_clear);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is taken before trimming, so spaces alone still show the clear
                // button.
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Trimmed, so "  ann " filters as "ann" and a box of only spaces shows everyone.
                mPresenter.filterContacts(s.toString().trim());
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        });
        return view;
    }

    /**
     * Empties the box, which shows the whole list again.
     */
    public void clearText() {
        // Setting "" fires afterTextChanged, which hides the clear button and filters with "",
        // showing the whole list.
        mSearchInput.setText("");
    }

    public void hideInputIME() {
        UIUtils.hideIME(mSearchInput);
    }

    @Override
    protected void clearAllResource() {
    }
}
