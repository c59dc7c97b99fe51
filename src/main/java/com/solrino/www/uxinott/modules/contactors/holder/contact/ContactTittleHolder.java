package com.solrino.www.uxinott.modules.contactors.holder.contact;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;

/**
 * Title bar of the contacts page: its name and a back button that closes the page.
 */
public class ContactTittleHolder extends CommonBackTittlesHolder {

    public ContactTittleHolder(BaseActivity context, ContactPresenter mPresenter) {
        super(context);
    }

    @Override
    protected int getTittle() {
        // A string resource id, not the text itself.
        return R.string.contact_title;
    }

    @Override
    protected void onBackPressed() {
        // Back closes the activity directly, without going through the presenter.
        context.finish();
    }
}
