/*
 * Builds the contact-us screen from a shared common layout whose two FrameLayout slots receive a
 * title bar holder and a content holder with the feedback text box. One SettingPresenter is shared
 * by both. The title bar's buttons call into it, and it reaches back into the content holder
 * through the CommitCallback set in init() to read or clear the typed text. The presenter is
 * unbound in onDestroy.
 */
package com.solrino.www.uxinott.modules.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.settings.holder.CUContentHolder;
import com.solrino.www.uxinott.modules.settings.holder.CUTittleHolder;
import com.solrino.www.uxinott.modules.settings.presenter.SettingPresenter;

public class ContactUsActivity extends BaseFragmentActivity {
    protected FrameLayout mRlTittlesCont;
    protected CUTittleHolder mTittlesHolder;
    protected FrameLayout mRlContentCont;
    protected CUContentHolder mContactHolder;
    protected SettingPresenter mPresenter;

    @Override
    public void init() {
        super.init();
        // initTittleBar() hands this instance to CUTittleHolder, which keeps it, so it has to be
        // set before the title bar is built.
        mPresenter=new SettingPresenter(this);
        //带给Presenter的回调
        mPresenter.setCommitCallback(new SettingPresenter.CommitCallback() {
            //获取被提交的文本
            @NonNull
            @Override
            public String getCommit() {
                // mContactHolder is assigned only in initMyContent(), so the presenter must not
                // call back before the views exist.
                return mContactHolder.getCommit();
            }
            //清除之前输入的提交文本
            @Override
            public void clearText() {
                mContactHolder.clearText();
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_common_layout);
        initTittleBar();
        initMyContent();
    }

    private void initTittleBar() {
        mRlTittlesCont= (FrameLayout) findViewById(R.id.rl_tittles_container);
        mTittlesHolder=new CUTittleHolder(this,mPresenter);
        mRlTittlesCont.addView(mTittlesHolder.getRootView());
    }

    private void initMyContent() {
        mRlContentCont= (FrameLayout) findViewById(R.id.rl_content_container);
        mContactHolder=new CUContentHolder(this);
        mRlContentCont.addView(mContactHolder.getRootView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unbind();
    }

    public static void startActivity(@NonNull Context context){
        Intent intent=new Intent(context,ContactUsActivity.class);
        context.startActivity(intent);
    }
}
