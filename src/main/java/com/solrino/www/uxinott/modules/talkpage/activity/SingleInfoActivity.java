/*
 * Shows the detail page for a single-chat room. The RoomInfo from the intent seeds an
 * SDetailPresenter that both the title and content holders share. The presenter's user-info and
 * block-status callbacks update the content holder, and closing the chat or pressing back is left
 * to the presenter. A posted SquareFinishEvent finishes this page. When launched for a result it
 * uses request code 3002, which OnConverActivity handles by reading a RoomInfo extra.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.holder.singledetail.SDetailContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.singledetail.SDetailTitleHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.SDetailPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleInfoActivity extends BaseFragmentActivity {

    private FrameLayout mFlTitlesCont;
    private FrameLayout mRlContentCont;
    private SDetailTitleHolder mTitlesHolder;
    private SDetailContentHolder mContentHolder;
    private SDetailPresenter mPresenter;

    @Override
    public void init() {
        super.init();
        RoomInfo roomInfo = (RoomInfo) getIntent().getSerializableExtra("room_info");
        mPresenter = new SDetailPresenter(this, roomInfo);
        // The content holder is only created in initView, so these callbacks must not fire before
        // the view is built.
        mPresenter.setOnUserInfoListener(new SDetailPresenter.OnUserInfoListener() {
            @Override
            public void onUserInfoGet(UserInfo userInfo) {
                mContentHolder.setData(userInfo);
            }

        });
        mPresenter.setOnOperateListener(new SDetailPresenter.OnOperateListener() {
            @Override
            public void onBlockUser(int status) {
                mContentHolder.setBlockState(status);
            }

            @Override
            public void onCloseChat() {
                // Closing the chat is handed straight back to the presenter's room-list
                // navigation.
                mPresenter.backToRoomList();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_single_info_layout);
        initTitleBar();
        initContent();
    }

    private void initTitleBar() {
        mFlTitlesCont = (FrameLayout) findViewById(R.id.fl_title_container);
        mTitlesHolder = new SDetailTitleHolder(this, mPresenter);
        mFlTitlesCont.addView(mTitlesHolder.getRootView());
    }

    private void initContent() {
        mRlContentCont = (FrameLayout) findViewById(R.id.fl_content_container);
        mContentHolder = new SDetailContentHolder(this, mPresenter);
        // Only the content holder gets a firstInitData call; the title holder is just attached.
        mContentHolder.firstInitData();
        mRlContentCont.addView(mContentHolder.getRootView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Unbinds after super.onDestroy; EventBus was unregistered first so no finish event
        // arrives during teardown.
        mPresenter.unbind();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether this page closes depends only on the
        // presenter.
        mPresenter.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SquareFinishEvent event) {
        finish();
    }

    public static void startActivity(@NonNull Context context, RoomInfo roomInfo) {
        Intent intent = new Intent(context, SingleInfoActivity.class);
        intent.putExtra("room_info", roomInfo);
        context.startActivity(intent);
    }

    public static void startActivityForResult(@NonNull Context context, RoomInfo mRoomInfo) {
        Intent intent = new Intent(context, SingleInfoActivity.class);
        intent.putExtra("room_info", mRoomInfo);
        ((BaseActivity) context).startActivityForResult(intent, 3002);
    }
}
