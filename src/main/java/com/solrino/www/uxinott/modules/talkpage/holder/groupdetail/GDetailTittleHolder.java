/*
 * Gives a back-arrow title bar the group-detail title resource and passes its back presses to
 * GDetailPresenter, so the presenter decides what leaving the page does.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;

public class GDetailTittleHolder extends CommonBackTittlesHolder {

    private final GDetailPresenter mPresenter;

    public GDetailTittleHolder(BaseActivity context, GDetailPresenter presenter) {
        super(context);
        this.mPresenter = presenter;
    }

    @Override
    protected int getTittle() {
        return R.string.group_detail_tittle;
    }

    @Override
    protected void onBackPressed() {
        mPresenter.onBackPressed();
    }

}
