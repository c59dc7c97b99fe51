package com.solrino.www.uxinott.base.mvpbase.view.holder.common;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;

/**
 * Base of the menus that pop up over a screen. The menu view from initMenuView() is added to the
 * parent view by showMenu() and removed by closeMenu(); the parent is the screen's content view
 * unless one is given. Menus that stay in their parent (an input bar) are shown and hidden with
 * showMenu2() and closeMenu2() instead.
 */
public abstract class CommonBaseMenuHolder<T> extends BaseHolder<T> {

    @Nullable
    protected View mDialogView;

    @Nullable
    protected ViewGroup mParentsView;

    /**
     * True while the menu is added to its parent.
     */
    protected boolean isShowing;

    /**
     * True while a menu shown with showMenu2() is open.
     */
    protected boolean showKeyboard;

    public CommonBaseMenuHolder(BaseActivity context) {
        this(context, (ViewGroup) context.findViewById(android.R.id.content));
    }

    public CommonBaseMenuHolder(BaseActivity context, ViewGroup parentsView) {
        super(context);
        mParentsView = parentsView;
    }

    @Override
    public View initView() {
        mDialogView = initMenuView();
        return mDialogView;
    }

    protected abstract View initMenuView();

    public boolean isShowing() {
        return isShowing;
    }

    public void showMenu() {
        isShowing = true;
        if (mParentsView != null && mDialogView != null && mDialogView.getParent() == null) {
            mParentsView.addView(mDialogView);
        }
    }

    public void closeMenu() {
        isShowing = false;
        if (mParentsView != null && mDialogView != null) {
            mParentsView.removeView(mDialogView);
        }
    }

    public void showMenu2() {
        showKeyboard = true;
        if (mDialogView != null) {
            mDialogView.setEnabled(true);
            mDialogView.setClickable(true);
            mDialogView.setVisibility(View.VISIBLE);
        }
    }

    public void closeMenu2() {
        showKeyboard = false;
        if (mDialogView != null) {
            mDialogView.setEnabled(false);
            mDialogView.setClickable(false);
            mDialogView.setVisibility(View.GONE);
        }
    }
}
