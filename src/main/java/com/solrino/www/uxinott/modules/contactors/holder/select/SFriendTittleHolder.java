package com.solrino.www.uxinott.modules.contactors.holder.select;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.presenter.SFriendPresenter;

import java.util.List;

/**
 * Title bar of the friend picker: back, the title, and a done button that counts the picks and
 * works only once something is picked.
 */
public class SFriendTittleHolder extends BaseHolder<List<SelecteerInfo>> implements View.OnClickListener {

    private final SFriendPresenter mPresenter;
    private TextView mBtnConfirm;

    public SFriendTittleHolder(BaseActivity context, SFriendPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_select_friend_tittle, null);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // First drawn with no data, so the button starts disabled with the plain text.
        refreshView();
        return view;
    }

    @Override
    public void refreshView() {
        // The picks; null counts as none.
        int count = data == null ? 0 : data.size();
        mBtnConfirm.setEnabled(count > 0);
        // The count is filled into the string: 3 picks give the confirm text with 3.
        mBtnConfirm.setText(count > 0
                ? context.getString(R.string.select_friend_confirm_count, count)
                : context.getString(R.string.select_friend_confirm));
    }

    @Override
    protected void clearAllResource() {
        // Once this is dropped, refreshView() must not run.
        mBtnConfirm = null;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                mPresenter.onBackPressed();
                break;
            case R.id.btn_confirm:
                // A disabled view gets no clicks, so this runs only with at least one pick.
                mPresenter.doCommit();
                break;
            default:
                break;
        }
    }
}
