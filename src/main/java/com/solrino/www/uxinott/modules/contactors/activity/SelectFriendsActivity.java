/*
 * Shows a friend picker for a room. It reads a RoomInfo and an operation type from the launching
 * intent, passes them to SFriendPresenter, and builds a title holder and a content holder on that
 * presenter. The presenter pushes refreshed list data to the content holder and the current
 * selection list to the title holder. The two static launchers check READ_CONTACTS first, then
 * either request it or start the screen with both extras. Its fields are protected, so subclasses
 * can reach the holders and the presenter.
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
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.holder.select.SFriendContentHolder;
import com.solrino.www.uxinott.modules.contactors.holder.select.SFriendTittleHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.SFriendPresenter;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;

import java.util.List;

/**
 * Description：选择好友界面
 */
public class SelectFriendsActivity extends BaseFragmentActivity {

    protected FrameLayout mRlTittlesCont;
    protected FrameLayout mRlContentCont;

    protected SFriendTittleHolder mTittlesHolder;
    protected SFriendContentHolder mContactHolder;

    protected SFriendPresenter mPresenter;

    @Override
    public void init() {
        super.init();
        // The RoomInfo is null when the extra is absent, and the operation type falls back to 0
        // when it is missing.
        RoomInfo mInfo = (RoomInfo) getIntent().getSerializableExtra( "room_info" );
        int operateType = getIntent().getIntExtra("operate_type", 0 );


        // The holders are built from this presenter in initView, so the presenter has to be
        // created here first.
        mPresenter = new SFriendPresenter( this , mInfo , operateType );
        mPresenter.setOnUpdateListener( new SFriendPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish( LocalStickyListInfo data ) {
                mContactHolder.setData(data);
            }
        });

        //监听选择事件
        mPresenter.setOnSelectListener(new SFriendPresenter.OnSelectListener() {
            @Override
            public void onUpdateTittle(List<SelecteerInfo> mTittles) {
                // Receives the full current selection each time, and the title holder redraws from
                // that list.
                mTittlesHolder.setData( mTittles );
            }
        });
    }

    @Override
    public void initView() {
        // The layout must be set before the helpers look up their containers.
        setContentView(R.layout.activity_select_friends_layout);

        initTittleBar();

        initMyContact();
    }

    /**
     * 初始化标题栏
     */
    private void initTittleBar() {
        mRlTittlesCont = findViewById(R.id.rl_tittles_container);
        mTittlesHolder = new SFriendTittleHolder(this, mPresenter );
        mRlTittlesCont.addView(mTittlesHolder.getRootView());
    }

    /**
     * 初始化我的好友信息
     */
    private void initMyContact() {
        mRlContentCont = findViewById(R.id.rl_content_container);
        mContactHolder = new SFriendContentHolder(this, mPresenter);
        // Data is loaded before the holder's root view is attached.
        mContactHolder.firstInitData();
        mRlContentCont.addView(mContactHolder.getRootView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the presenter is released here, and the null check covers a destroy that happens
        // before init finished.
        if (null != mPresenter) {
            mPresenter.unbind();
        }
    }

    /**
     * 有通讯录权限时 startActivity，否则请求权限
     */
    public static void startActivity(@NonNull Context context , RoomInfo mRoomInfo, int operateType ) {

        // The cast requires a BaseActivity caller, so a plain Context or Activity throws
        // ClassCastException.
        boolean mGranted = ((BaseActivity) context).checkPremission("android.permission.READ_CONTACTS");

        if (!mGranted) {
            //请求权限
            ((BaseActivity) context).requestPermission("android.permission.READ_CONTACTS");
        } else {
            Intent intent = new Intent(context, SelectFriendsActivity.class);
            // These keys must match the ones read in init. If either side is renamed, the room
            // comes through as null and the type as 0.
            intent.putExtra( "room_info" , mRoomInfo );
            intent.putExtra( "operate_type" , operateType );
            context.startActivity(intent);
        }
    }

    /**
     * 有通讯录权限时 startActivityForResult，否则请求权限
     */
    public static void startActivityForResult(@NonNull Activity context , RoomInfo mRoomInfo, int operateType ) {

        boolean mGranted = ((BaseActivity) context).checkPremission("android.permission.READ_CONTACTS");

        if (!mGranted) {
            //请求权限
            ((BaseActivity) context).requestPermission("android.permission.READ_CONTACTS");
        } else {
            Intent intent = new Intent(context, SelectFriendsActivity.class);
            intent.putExtra( "room_info" , mRoomInfo );
            intent.putExtra( "operate_type" , operateType );
            // 2003 differs from the 2001 that ContactActivity uses, so a caller's onActivityResult
            // can tell the two results apart.
            context.startActivityForResult(intent, 2003 );
        }
    }
}
