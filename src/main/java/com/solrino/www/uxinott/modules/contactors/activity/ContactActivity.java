/*
 * Builds the friend-list screen from four view holders, each sharing one ContactPresenter and
 * placed in its own FrameLayout container. The presenter sends refreshed list data to the content
 * holder and sends clear-text and hide-keyboard actions to the search holder. On destruction the
 * presenter's subscription tag is handed to RJUnSubHelper before the presenter is unbound. A
 * SEND_SMS permission result chooses between a silent send and the system SMS app. The static
 * launcher opens the screen for a result only once READ_CONTACTS is granted.
 */
package com.solrino.www.uxinott.modules.contactors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.LocalStickyListInfo;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactContentHolder;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactMyInfoHolder;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactSearchHolder;
import com.solrino.www.uxinott.modules.contactors.holder.contact.ContactTittleHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.utils.RJUnSubHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：我的好友
 */
public class ContactActivity extends BaseFragmentActivity{

    private FrameLayout mRlTittlesCont;
    private FrameLayout mRlSearchsCont;
    private FrameLayout mFlMyStateCont;
    private FrameLayout mRlContentCont;

    private ContactTittleHolder mTittlesHolder ;
    private ContactSearchHolder mSearchsHolder ;
    private ContactMyInfoHolder mYolaIdsHolder ;
    private ContactContentHolder mContactHolder ;

    private ContactPresenter mPresenter ;

    /**
     * The holders are built with mPresenter, so this method must create the presenter before
     * initView runs. These callbacks also reach holders that are only created in initView.
     */
    @Override
    public void init() {
        super.init();
        mPresenter = new ContactPresenter(this);
        // The same tag is read back in onDestroy and passed to RJUnSubHelper.
        mPresenter.setSubTag("contact_activity");
        mPresenter.setOnUpdateListener(new ContactPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(LocalStickyListInfo data) {
                mContactHolder.setData(data);

                // Posts a ContactRedPointEvent with false when the list is null or empty. A
                // non-empty list posts nothing, so this callback never sends true.
                if(null == mPresenter.getUnclickedAds() || mPresenter.getUnclickedAds().isEmpty()){
                    EventBus.getDefault().post(new ContactRedPointEvent(false));
                }
            }
        });

        //监听点击事件
        mPresenter.setOnActionListener(new ContactPresenter.OnSearchListener() {
            @Override
            public void onClearSearch() {
                mSearchsHolder.clearText();
            }

            @Override
            public void onHideEditIME() {
                mSearchsHolder.hideInputIME();
            }
        });
    }

    @Override
    public void initView() {
        // The layout has to be set first, or the findViewById calls in the helpers below would
        // return null containers.
        setContentView( R.layout.activity_contact_list_layout );

        initTittleBar();

        initSearchBar();

        initMyInfoBar();

        initMyContact();
    }

    /**
     * 初始化标题栏
     */
    private void initTittleBar(){
        mRlTittlesCont = findViewById(R.id.rl_tittles_container);
        mTittlesHolder = new ContactTittleHolder(this , mPresenter);
        mRlTittlesCont.addView( mTittlesHolder.getRootView() );
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchBar(){
        mRlSearchsCont = findViewById( R.id.rl_searcher_container );
        mSearchsHolder = new ContactSearchHolder(this , mPresenter );
        mRlSearchsCont.addView( mSearchsHolder.getRootView() );
    }

    /**
     * 初始化我的信息栏
     */
    private void initMyInfoBar(){
        mFlMyStateCont = findViewById( R.id.rl_my_state_container );
        mYolaIdsHolder = new ContactMyInfoHolder(this , mPresenter );
        mFlMyStateCont.addView( mYolaIdsHolder.getRootView() );
    }

    /**
     * 初始化我的好友信息
     */
    private void initMyContact(){
        mRlContentCont = findViewById( R.id.rl_content_container );
        mContactHolder = new ContactContentHolder(this , mPresenter );
        // The holder loads its first data before its root view is attached to the container.
        mContactHolder.firstInitData();
        mRlContentCont.addView( mContactHolder.getRootView() );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover a destroy that happens before initView built the holders.
        if(null != mContactHolder ) mContactHolder.onDestroy();
        if(null != mYolaIdsHolder ) mYolaIdsHolder.onDestroy();

        if(null != mPresenter ) {
            //解除订阅关系
            RJUnSubHelper.getInstance().unSubcribe(mPresenter.getSubTag());
            mPresenter.unbind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void grantedResultDeal(@NonNull String premission, boolean mGranted) {
        super.grantedResultDeal( premission, mGranted );
        // Only SEND_SMS is handled here. Any other permission gets just the base class handling
        // above.
        switch ( premission ){
            case "android.permission.SEND_SMS":

                // Example: if the user grants SEND_SMS, the message is sent silently. If the user
                // denies it, the default SMS app is opened instead.
                if ( mGranted ){
                    //发送短信
                    mPresenter.sendSilentSms();
                }else{
                    //打开系统短信
                    mPresenter.openDefaultSms();
                }
                break;
        }
    }

    /**
     * startActivity
     */
    public static void startActivity(@NonNull Context context) {
        // No permission check and no extras, unlike the result-based launcher below.
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * 有通讯录权限时 startActivityForResult，否则请求权限
     */
    public static void startActivityForResult(@NonNull Activity context ) {

        // The cast requires the caller to be a BaseActivity. Any other Activity throws
        // ClassCastException.
        boolean mGranted = ((BaseActivity)context).checkPremission( "android.permission.READ_CONTACTS" );

        // When the permission is missing, only the request is made and the screen does not open,
        // so the caller has to launch again after the grant.
        if (!mGranted) {
            //请求权限
            ((BaseActivity)context).requestPermission( "android.permission.READ_CONTACTS" );
        }else {
            Intent intent = new Intent( context , ContactActivity.class);
            // 2001 is the request code the caller's onActivityResult receives with the result.
            context.startActivityForResult( intent , 2001 );
        }
    }
}
