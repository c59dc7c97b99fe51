/*
 * Builds the feedback body of the contact-us screen: an input box plus an app-version label, sized
 * to the full screen. The owner reads or empties the box through getCommit() and clearText(), and
 * both of those hide the soft keyboard first.
 */
package com.solrino.www.uxinott.modules.settings.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.utils.UIUtils;

public class CUContentHolder extends BaseHolder {
    @Nullable
    private EditText mEtCommitEdit;
    @Nullable
    private TextView mTvAppVersion;

    public CUContentHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View content=View.inflate(context, R.layout.holder_contact_us,null);
        mEtCommitEdit=content.findViewById(R.id.et_commit);
        mTvAppVersion=content.findViewById(R.id.tv_version);
        // The label is the fixed prefix plus the version name, so a version name of 1.2.0 shows as
        // Yola V1.2.0.
        mTvAppVersion.setText("Yola V"+UIUtils.getAppVersionName());
        content.setLayoutParams(new ViewGroup.LayoutParams(UIUtils.getScreenWidth(), UIUtils.getScreenHeight()));
        return content;
    }

    @Override
    protected void clearAllResource() {
        // Once this runs, getCommit() and clearText() would dereference null, so they may only be
        // called before the holder is cleared.
        mEtCommitEdit=null;
        mTvAppVersion=null;
    }


    //获取输入内容
    @NonNull
    public String getCommit(){
        UIUtils.hideIME(view);
        return mEtCommitEdit.getText().toString();
    }
    //清除输入内容
    public void clearText(){
        UIUtils.hideIME(view);
        mEtCommitEdit.setText("");
    }
}
