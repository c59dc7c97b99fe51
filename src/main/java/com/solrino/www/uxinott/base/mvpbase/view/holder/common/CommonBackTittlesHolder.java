package com.solrino.www.uxinott.base.mvpbase.view.holder.common;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;

/**
 * A title bar with a back button: the subclass names the title and decides what back does.
 */
public abstract class CommonBackTittlesHolder extends BaseHolder implements View.OnClickListener {

    protected TextView mBarTittle;

    public CommonBackTittlesHolder(BaseActivity context) {
        super(context);
        // Called from the constructor, before a subclass's constructor body runs. Any subclass
        // method it reaches sees that subclass's fields still unset.
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.base_holder_common_back_tittle, null);
        mBarTittle = (TextView) view.findViewById(R.id.tv_tittle);
        // getTittle() must return a string resource id; setText(int) looks it up as one.
        mBarTittle.setText(getTittle());
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the back button is handled here.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * The string resource of the title.
     */
    protected abstract int getTittle();

    protected abstract void onBackPressed();

    @Override
    protected void clearAllResource() {
    }
}
