package com.solrino.www.uxinott.base.mvpbase.view.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * Base of the in-screen dialogs: the view from initDialogView() is shown over the screen's content
 * view by showDialog() and taken off by closeDialog(); subclasses may animate both.
 */
public abstract class BaseDialogHolder<T> extends BaseHolder<T> {

    @Nullable
    protected View mDialogView;

    @Nullable
    protected ViewGroup mParentsView;

    /**
     * True while the dialog is shown; subclasses that animate set it themselves.
     */
    protected boolean isShowing;

    public BaseDialogHolder(BaseActivity context) {
        super(context);
        // The dialog goes into the screen's content frame.
        mParentsView = (ViewGroup) context.findViewById(android.R.id.content);
    }

    @Override
    public View initView() {
        mDialogView = initDialogView();
        return mDialogView;
    }

    protected abstract View initDialogView();

    /**
     * Puts the dialog over the screen, once it has data to show.
     */
    public void showDialog() {
        // Without data nothing is shown. A view that already has a parent is not added again, so
        // calling this twice adds it once.
        if (data == null || mParentsView == null || mDialogView == null || mDialogView.getParent() != null) {
            return;
        }
        // Added last, so it is drawn over the rest of the content.
        mParentsView.addView(mDialogView);
        isShowing = true;
    }

    public void closeDialog() {
        if (mParentsView != null && mDialogView != null) {
            mParentsView.removeView(mDialogView);
        }
        // Cleared even when nothing was attached.
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    protected void clearAllResource() {
    }
}
