package com.solrino.www.uxinott.base.mvpbase.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * Base of the assistants: helpers that take one part of a presenter's work (a menu, the stickers)
 * and report back through it. Errors are shown the way the presenter shows them.
 */
public abstract class BaseAssistant<T extends BasePresenter> {

    @NonNull
    protected final T mPresenter;

    /**
     * The assistant keeps this presenter for its whole life and sends every error through it.
     */
    public BaseAssistant(@NonNull T presenter) {
        mPresenter = presenter;
    }

    @NonNull
    public T getPresenter() {
        return mPresenter;
    }

    /**
     * Shows the result's message (or the network hint) through the presenter; code 3002 goes back
     * to sign-in.
     */
    protected void dealErrorMsg(@Nullable BaseDomain result) {
        mPresenter.dealErrorMsg(result);
    }
}
