/*
 * Shows the create-group screen. init reads a LocalBeSelected from the "create_group" extra and
 * builds the presenter. The presenter's update and commit callbacks both go to the content holder.
 * initView then fills two FrameLayout containers with a title holder and a content holder, both
 * built with that presenter. startActivity is the matching launcher.
 */
package com.solrino.www.uxinott.modules.roomcreate.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.contactors.domain.select.LocalBeSelected;
import com.solrino.www.uxinott.modules.roomcreate.domain.RecomendCreateInfo;
import com.solrino.www.uxinott.modules.roomcreate.holder.CGroupContentHolder;
import com.solrino.www.uxinott.modules.roomcreate.holder.CGroupTittleHolder;
import com.solrino.www.uxinott.modules.roomcreate.presenter.CreateGroupPresenter;

public class CreateGroupActivity extends BaseFragmentActivity {

    /**
     * Created in init and passed to both holders in initView, so init must run before initView.
     */
    protected CreateGroupPresenter mPresenter;
    protected FrameLayout mRlTittlesCont; //标题
    protected FrameLayout mRlContentCont; //通讯录内容

    protected CGroupTittleHolder mTittlesHolder;//标题的holder
    protected CGroupContentHolder mContactHolder;//通讯录内容holder


    @Override
    public void init() {
        super.init();
        // The key matches the one written by startActivity; if the extra is absent the cast gives
        // null.
        LocalBeSelected localBeSelected = (LocalBeSelected) getIntent().getSerializableExtra("create_group");
        mPresenter = new CreateGroupPresenter(this,localBeSelected);
        mPresenter.setOnUpdateListener(new CreateGroupPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(RecomendCreateInfo recomendCreateInfo) {
                // Uses mContactHolder, which is only set in initMyContact, so this callback must
                // not fire before initView has run.
                mContactHolder.setData(recomendCreateInfo);
            }
        });
        mPresenter.setCommitCallback(new CreateGroupPresenter.CommitCallback() {
            @Override
            public void getCommit() {
                // A commit from the presenter is handed to the content holder's doSetUserEdit.
                mContactHolder.doSetUserEdit();
            }
        });
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_common_layout);
        initTittleBar();
        initMyContact();
    }

    // 标题部分的初始化
    private void initTittleBar(){
        mRlTittlesCont = (FrameLayout)findViewById(R.id.rl_tittles_container);
        mTittlesHolder = new CGroupTittleHolder(this,mPresenter);
        mRlTittlesCont.addView(mTittlesHolder.getRootView());
    }

    // 内容部分的初始化
    private void initMyContact(){
        mRlContentCont = (FrameLayout)findViewById(R.id.rl_content_container);
        mContactHolder = new CGroupContentHolder(this, mPresenter);
        // Data is set up before the holder's root view is added to the container.
        mContactHolder.firstInitData();
        mRlContentCont.addView(mContactHolder.getRootView());
    }

    // presenter 解绑
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the presenter after the base teardown, so its callbacks stop targeting this
        // activity's holders.
        mPresenter.unbind();
    }

    /**
     * Callers launch this screen here, and the selection is passed as the "create_group" extra
     * that init reads.
     */
    public static void startActivity(@NonNull Context context,LocalBeSelected localBeSelected){
        Intent intent =new Intent(context,CreateGroupActivity.class);
        intent.putExtra("create_group",localBeSelected);
        context.startActivity(intent);
    }

}
