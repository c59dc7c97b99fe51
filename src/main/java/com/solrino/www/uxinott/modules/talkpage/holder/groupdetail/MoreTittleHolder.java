/*
 * Title bar for the group member screen: the back action closes the hosting activity, and setText
 * shows the group title followed by the member count in parentheses, ignoring null input.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBackTittlesHolder;

class MoreTittleHolder extends CommonBackTittlesHolder {

    public MoreTittleHolder(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getTittle() {
        return R.string.group_detail_tittle;
    }

    @Override
    protected void onBackPressed() {
        context.finish();
    }
    public void setText(String members){
        if (members!=null){
            mBarTittle.setText(context.getResources().getString(R.string.group_detail_tittle)+"("+members+")");

        }
    }
}
