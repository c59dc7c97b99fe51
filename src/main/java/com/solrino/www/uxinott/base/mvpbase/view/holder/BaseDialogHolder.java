package com.solrino.www.uxinott.base.mvpbase.view.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * Base of the in-screen dialogs: the view from initDialogView() is shown over the screen's content
 * view by showDialog() and taken off by closeDialog(), which subclasses animate.
 */
public abstract class BaseDialogHolder<T> extends BaseHolder<T> {

    @Nullable
    protected View mDialogView;

    @Nullable
    protected ViewGroup mParentsView;

    public BaseDialogHolder(BaseActivity context) {
        super(context);
        mParentsView = (ViewGroup) context.findViewById(android.R.id.content);
    }

    @Override
    public View initView() {
        mDialogView = initDialogView();
        return mDialogView;
    }

    protected abstract View initDialogView();

    public abstract void showDialog();

    public abstract void closeDialog();

    /**
     * True while the dialog's view is on the screen.
     */
    public boolean isShowing() {
        return mDialogView != null && mDialogView.getParent() != null;
    }
}
