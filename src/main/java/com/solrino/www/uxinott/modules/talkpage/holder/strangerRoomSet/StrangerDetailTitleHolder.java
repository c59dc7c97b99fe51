/*
 * Title bar for the stranger chat detail screen. It shows the same title string as the one-to-one
 * detail screen and hands the back action to the StrangerDetailPresenter rather than handling it
 * here.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.strangerRoomSet;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerDetailPresenter;

public class StrangerDetailTitleHolder extends CommonBackTittlesHolder {
    private StrangerDetailPresenter mPresenter;

    public StrangerDetailTitleHolder(BaseActivity context, StrangerDetailPresenter presenter) {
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
