/*
 * Shows a group chat's details. A presenter built from the room_info extra is shared by a title
 * holder and a content holder, each added into its own container, and pushes refreshed room info
 * back to the content holder. A touch-down on the scroll area or the activity hides the keyboard.
 * Back returns the content holder's group name, and results for request codes 2002 and 2003 reload
 * content or refresh the room list. A SquareFinishEvent on the EventBus closes the screen.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.GDetailContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.GDetailTittleHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊详情Activity
 */
public class GroupInfoActivity extends BaseFragmentActivity {

    //滑动监听布局
    protected ScrollView mSvContainer;
    //标题栏布局
    protected FrameLayout mRlTittlesCont;
    //标题holder
    protected GDetailTittleHolder mTittlesHolder;
    //内容布局
    protected FrameLayout mRlContentCont;
    //内容holder
    protected GDetailContentHolder mContactHolder;

    /**
     * Both holders are constructed with this reference, so it must be created before initTittleBar
     * and initMyContact run.
     */
    protected GDetailPresenter mPresenter;

    @Override
    public void init() {
        super.init();

        // Null if the launcher omitted the extra; the value goes straight into the presenter.
        RoomInfo roomInfo = (RoomInfo) getIntent().getSerializableExtra("room_info");
        mPresenter = new GDetailPresenter(this, roomInfo);
        mPresenter.setOnUpdateListener(new GDetailPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(RoomInfo roomInfo) {
                // Runs whenever the presenter finishes an update, so mContactHolder must already
                // exist by then.
                mContactHolder.setData(roomInfo);
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_info_layout);

        //监听滑动
        initScrollTouch();

        //初始化标题栏事件
        initTittleBar();

        //初始化内容事件
        initMyContact();

        //关闭接口控制IME
        useAutoIMEControl(false);

    }

    private void initTittleBar() {
        mRlTittlesCont = (FrameLayout) findViewById(R.id.rl_tittles_container);

        mTittlesHolder = new GDetailTittleHolder(this, mPresenter);

        // The holder builds its own view tree, which is attached here as a child of the title
        // container.
        mRlTittlesCont.addView(mTittlesHolder.getRootView());
    }


    private void initMyContact() {
        mRlContentCont = (FrameLayout) findViewById(R.id.rl_content_container);

        mContactHolder = new GDetailContentHolder(this, mPresenter);
        // Loads content before the holder's view is attached to the container.
        mContactHolder.firstInitData();

        mRlContentCont.addView(mContactHolder.getRootView());
    }


    private void initScrollTouch() {
        mSvContainer = (ScrollView) findViewById(R.id.sv_container);
        mSvContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //手动隐藏键盘
                        UIUtils.hideIME(mSvContainer);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onMessageEvent fires only while this activity
        // is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mPresenter.unbind();
    }

    @Override
    public void onBackPressed() {
        Intent groupNameIntent = new Intent();
        // Hands back the name the content holder currently holds with RESULT_OK, whether or not it
        // was edited.
        groupNameIntent.putExtra("group_name", mContactHolder.getGroupName());
        setResult(RESULT_OK, groupNameIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only 2002 and 2003 are handled, and resultCode is not checked: 2002 reloads content
            // from scratch and 2003 asks the presenter to refresh the room list.
            case 2002:
                mContactHolder.firstInitData();
                break;
            case 2003:
                mPresenter.refreshRoomList();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // Hides the keyboard from the focused view only when isShouldHideInput reports so for
            // this touch.
            if (isShouldHideInput(view, event)) {
                UIUtils.hideIME(view);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Delivered on the main thread, so finish is called there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SquareFinishEvent finishEvent) {
        finish();
    }


    public static void startActivity(@NonNull Context context, RoomInfo roomInfo) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("room_info", roomInfo);
        context.startActivity(intent);
    }

    /**
     * 启动Activity并封装RoomInfo
     *
     * @param context
     * @param roomInfo
     */
    public static void startActivityForResult(@NonNull Context context, RoomInfo roomInfo) {
        // The caller's onActivityResult sees the result under request code 3001; the context is
        // cast to BaseActivity, so it must be one.
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("room_info", roomInfo);
        ((BaseActivity) context).startActivityForResult(intent, 3001);
    }
}
