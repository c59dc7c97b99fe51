/*
 * Title bar for the one-to-one chat detail screen. It supplies the title string resource to
 * CommonBackTittlesHolder and hands the back action to the SDetailPresenter, so the presenter
 * decides how the screen is left.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.singledetail;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.SDetailPresenter;

public class SDetailTitleHolder extends CommonBackTittlesHolder {
    private SDetailPresenter mPresenter;

    public SDetailTitleHolder(BaseActivity context, SDetailPresenter presenter) {
        super(context);
        mPresenter = presenter;
    }

    @Override
    protected int getTittle() {
        return R.string.single_detail_title;
    }

    @Override
    protected void onBackPressed() {
        mPresenter.onBackPressed();
    }
}
