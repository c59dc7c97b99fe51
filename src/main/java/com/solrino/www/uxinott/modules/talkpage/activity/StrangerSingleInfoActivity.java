/*
 * Shows the details of a stranger for a room passed in the Intent as a serializable RoomInfo. A
 * presenter built from that room feeds a title holder and a content holder, and both holders get
 * the presenter to send actions back. User info fills the content, a block result updates its
 * block state, and closing the chat returns to the room list. A SquareFinishEvent on the bus
 * closes the screen.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.holder.strangerRoomSet.StrangerDetailContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.strangerRoomSet.StrangerDetailTitleHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerDetailPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StrangerSingleInfoActivity extends BaseFragmentActivity {

    private StrangerDetailPresenter mPresenter;

    //用户信息的标题
    private FrameLayout mFlTitlesCont;
    private StrangerDetailTitleHolder mTitlesHolder;

    private FrameLayout mRlContentCont;
    private StrangerDetailContentHolder mContentHolder;

    RoomInfo roomInfo;

    /**
     * Calls super.init first. The listeners write to mContentHolder, which initView creates, so
     * they must not fire before initView has run.
     */
    @Override
    public void init(){
        super.init();
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("room_info");
        mPresenter = new StrangerDetailPresenter(this,roomInfo);

        mPresenter.setOnUserInfoListener(new StrangerDetailPresenter.OnUserInfoListener() {
            @Override
            public void onUserInfoGet(UserInfo userInfo) {
                    mContentHolder.setData(userInfo);
            }
        });

        mPresenter.setOnOperateListener(new StrangerDetailPresenter.OnOperateListener() {
            @Override
            public void onBlockUser(int status) {
                mContentHolder.setBlockState(status);
            }

            @Override
            public void onCloseChat() {
                // Closing the chat is handed back to the presenter, which returns to the room
                // list.
                mPresenter.backToRoomList();
            }
        });
    }

    @Override
    protected void initView(){
        setContentView(R.layout.activity_single_info_layout);

        initTitleBar();
        initContent();
    }

    private void initTitleBar() {
        mFlTitlesCont = (FrameLayout) findViewById(R.id.fl_title_container);
        mTitlesHolder = new StrangerDetailTitleHolder(this,mPresenter);
        mFlTitlesCont.addView(mTitlesHolder.getRootView());
    }

    /**
     * The content holder loads its first data before its view is added to fl_content_container.
     */
    private void initContent() {
        mRlContentCont = (FrameLayout) findViewById(R.id.fl_content_container);
        mContentHolder = new StrangerDetailContentHolder(this,mPresenter);
        //传递数据
        mContentHolder.firstInitData();
        mRlContentCont.addView(mContentHolder.getRootView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        // Unregistering before super.onDestroy keeps SquareFinishEvent from arriving during
        // teardown. The presenter is unbound last.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        mPresenter.unbind();
    }

    /**
     * Back presses go through onBackPressed, and returning false lets the system go on processing the
     * key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        mPresenter.onStDetailDestroy();
        mPresenter.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SquareFinishEvent event) {
        finish();
    }


    public static void startActivity(@NonNull Context context, RoomInfo roomInfo) {

        Intent intent = new Intent(context, StrangerSingleInfoActivity.class);
        // Put as Serializable to match the getSerializableExtra read in init.
        intent.putExtra("room_info", roomInfo);
        context.startActivity(intent);
    }

}
