/*
 * Base for presenters. It holds a nullable Context, which becomes null once unbind runs, and a
 * lazily built list of unbind listeners. unbind nulls the context, calls each listener, discards
 * the list, and then calls the clearAllResource hook for subclasses. Helpers split a result list
 * into fixed-size rows, concatenate lists, and show a server error in a warning dialog. That
 * dialog path stops quietly once the presenter is unbound.
 */
package com.solrino.www.uxinott.base.mvpbase.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.message.new_frame.WarningDialog;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter {
    @Nullable
    private Context context;

    @Nullable
    private ArrayList<OnUnbindListener> mUnbindList;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    public BaseActivity getActivity() {
        // This is an unchecked cast: a context that is not a BaseActivity throws
        // ClassCastException here, and after unbind the result is null.
        return (BaseActivity) context;
    }

    public void unbind() {
        this.context = null;

        // Listeners run in the order they were added. Setting the list to null afterwards means a
        // second unbind skips this loop, though it still clears the context and calls
        // clearAllResource again.
        if (mUnbindList != null && mUnbindList.size() != 0) {
            for (OnUnbindListener unbindListener : mUnbindList) {
                unbindListener.unbind();
            }
            mUnbindList.clear();
            mUnbindList = null;
        }

        clearAllResource();
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    private String subTag;

    protected void clearAllResource() {

    }

    /**
     * Null listeners are ignored. Adding the same listener twice stores it twice, so it runs twice
     * on unbind.
     */
    public void addOnUnbindListener(@Nullable OnUnbindListener mOnUnbindListener) {
        if (mOnUnbindListener != null) {
            if (mUnbindList == null) {
                mUnbindList = new ArrayList<>();
            }
            mUnbindList.add(mOnUnbindListener);
        }
    }

    public interface OnUnbindListener {
        void unbind();
    }

    /**
     * The answer of a request made for a screen: success with the request's type ("get", "post",
     * "save", "tag") and the server's raw reply, or fail.
     */
    public interface OnCallBack {
        void success(String type, String result);

        void fail();
    }

    @Nullable
    protected <T extends BaseDomain> List<List<T>> initTripleInfo(@Nullable List<T> res, int n) {
        List<List<T>> mTripeItems;

        if (res == null || res.size() == 0) {
            mTripeItems = null;
        } else {
            mTripeItems = new ArrayList<>();
            for (int i = 0; i < res.size(); i += n) {
                List<T> rowInfo = new ArrayList<>();
                for (int j = 0; j < n && i + j < res.size(); j++) {
                    rowInfo.add(res.get(i + j));
                }
                mTripeItems.add(rowInfo);
            }
        }

        return mTripeItems;
    }

    //把所有列表合起来
    @SuppressWarnings("unchecked")
    @NonNull
    protected <T extends BaseDomain> List<T> mergeAllList(@NonNull List<T>... lists) {
        // Appends every list in argument order and keeps duplicates. Each argument must be
        // non-null, or addAll throws.
        List<T> temp = new ArrayList<>();
        for (List list : lists) {
            if (temp != null) {
                temp.addAll(list);
            }
        }
        return temp;
    }

    /**
     * Shows the server message, or the network-check text when the result is null or its message
     * is empty. Code 3002 additionally opens the phone-setting screen after the dialog is shown.
     */
    protected void dealErrorMsg(@Nullable BaseDomain result) {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        String msgFail = result == null ? "" : result.getMsg();
        String string = UIUtils.getResources().getString(R.string.plz_check_net_text);
        WarningDialog.getDefault(getActivity()).setContent(Format.isEmpty(msgFail) ? string : msgFail)
                .show();

        if (result != null && result.getCode() == 3002) {
            SUSetPhoneActivity.startActivity(getContext());
        }
    }

}
