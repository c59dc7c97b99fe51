/*
 * Runs the video conversation screen for one room. The RoomInfo passed in the intent seeds a
 * ConverPresenter, and init wires the presenter's update, player and face-menu callbacks to three
 * view holders that initView builds: recording and playback content, the history video list, and
 * the face picker menu. Push messages, the EventBus SquareFinishEvent and results from pages
 * opened from here update the screen or close it. The static start helpers launch the screen only
 * when camera, audio, phone-state and storage permissions are already granted. Otherwise they
 * request those permissions and start nothing.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.http.core_receiver.NetWorkStateReceiver;
import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoListResult;
import com.solrino.www.uxinott.modules.talkpage.holder.conversation.bottom.HistoryVideoListHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.conversation.content.VideoContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnConverActivity extends BaseActivity {
    public static final String TAG = "OnConverActivity";
    private VideoContentHolder mFunctionHolder;
    private FrameLayout mATRecorderCont;
    private FrameLayout mOurHistoryCont;
    private HistoryVideoListHolder mHistorysHolder;
    private FacePickerMenuHolder mFaceMenuHolder;
    private ConverPresenter mPresenter;
    private int roomType;
    private String coverUrl;
    private boolean show;
    private NetWorkStateReceiver mNetsReceiver;
    /**
     * Replaced by the room the presenter reports in the update callbacks, so it follows the
     * presenter rather than the launching intent.
     */
    private RoomInfo curRoomInfo;

    @Override
    protected void init() {
        // Keeps the display awake while the user records or watches videos.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Expects a RoomInfo under "room_info"; every start helper puts one there.
        RoomInfo extra = (RoomInfo) getIntent().getSerializableExtra("room_info");
        curRoomInfo = extra;
        Log.e(TAG, "init: " + curRoomInfo.getRoomId());
        roomType = extra.getType();
        coverUrl = extra.getCoverUrl();
        // The presenter gets the raw intent room, which may hold only an id when started through
        // the roomId helper.
        mPresenter = new ConverPresenter(this, extra);
        mPresenter.setSubTag("on_cover_activity_presenter");
        // These callbacks dereference the holders created in initView, so the presenter must not
        // fire them before the view is built.
        mPresenter.setOnUpdateListener(new ConverPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(@NonNull VideoListResult vlistResult, boolean shouldScrollLast) {
                // Header and list are refreshed together from the presenter's current room and the
                // new list. The list scrolls to its end only when the presenter asks for it.
                mFunctionHolder.setData(mPresenter.getCurRoomInfo());
                mHistorysHolder.setData(vlistResult.getList());

                curRoomInfo = mPresenter.getCurRoomInfo();
                Log.e(TAG, "onUpdateFinish: " + curRoomInfo.getRoomId());
                if (shouldScrollLast)
                    mHistorysHolder.scrollToLast();
            }

            @Override
            public void onDeleteFinish() {
                mHistorysHolder.resetItemRecord();
            }

            @Override
            public void onVideosFinish() {

            }

            @Override
            public void onPlayerFinish() {
                //播放结束 ,那么回到初始状态
                mFunctionHolder.switchFunction(CoreFunctionEnum.VIDEO_RECORDER);
                // Hiding the play view keeps the history list in step with the content area, which
                // has just switched back to recording.
                mHistorysHolder.hidePlayView();
            }

            @Override
            public void onUpdateRoomFinish(RoomInfo roomInfo) {
                curRoomInfo = roomInfo;
                Log.e(TAG, "onUpdateRoomFinish: " + curRoomInfo.getRoomId());
                mFunctionHolder.setData(roomInfo);
            }

            @Override
            public void onFirstGetInPg(@NonNull VideoListResult vlistResult, boolean scrollLast) {
                curRoomInfo = mPresenter.getCurRoomInfo();
                Log.e(TAG, "onFirstGetInPg: " + curRoomInfo.getRoomId());
                // Opening the room's first page clears its id from the inherited pending-room
                // list.
                removeCurRoomId(curRoomInfo);
                mFunctionHolder.setData(mPresenter.getCurRoomInfo());
                mHistorysHolder.setData(vlistResult.getList());
                if (scrollLast)
                    mHistorysHolder.scrollToLast();
            }
        });

        mPresenter.setPlayerControlListener(new ConverPresenter.PlayerControlListener() {
            @Override
            public void showPlayerCover(@NonNull VideoInfo curVideoInfo) {
                // A cover request shows the loading tip for that video and also flips the list's
                // play button into its playing state.
                mFunctionHolder.showLoadingTip(curVideoInfo);
                mHistorysHolder.setButtonPlayState(true);
            }

            @Override
            public void showLoadingTip(@NonNull VideoInfo videoInfo) {
                mFunctionHolder.showLoadingTip(videoInfo);
            }

            @Override
            public void setVideoUrl(@NonNull String url, VideoInfo videoInfo) {
                mFunctionHolder.setVideo(videoInfo, url);
            }

            @Override
            public void startPlay() {
                mFunctionHolder.startVideo();
            }

            @Override
            public void pausePlay() {
                mFunctionHolder.pauseVideo();
            }

            @Override
            public void setFaceMod(@NonNull FaceInfo name) {
                mFunctionHolder.setFaceMod(name);
            }
        });
        mPresenter.setOnFaceMenuListener(new ConverPresenter.OnFaceMenuListener() {
            @Override
            public void onFaceUpdate(@NonNull FaceListResult vlistResult) {
                mFaceMenuHolder.setData(vlistResult.getList());
            }

            @Override
            public void openFaceMenu(boolean open) {
                // Record controls are hidden whenever the face menu is open and shown again when
                // it closes.
                mFunctionHolder.showRecordControl(!open);
                mFaceMenuHolder.showFaceMenu(open);
            }
        });

        // Only constructed here; onCreate registers it and onDestroy unregisters it.
        mNetsReceiver = new NetWorkStateReceiver(this);
    }

    @Override
    protected void onMessageReceived(String action, PushInfo pushInfo) {
        super.onMessageReceived(action, pushInfo);
        switch (action) {
            case "new_chatmsg_arrive"://接受到一条推送消息
            case "new_multi_chat_arrive":
                // The new-message dialog flag is set only for pushes from another room. A push for
                // the open room instead tells the history list a message arrived.
                showNewMsgDialog = !mPresenter.checksSameRoom(pushInfo.getRoomId());
                if (!showNewMsgDialog) {
                    if (mHistorysHolder != null)
                        mHistorysHolder.receiveNewMsg();
                }
            case "del_chatmsg_from_room":
                //接受到 管理员删除通知 (需要刷新聊天页面列表)
                mHistorysHolder.firstInitData(false);

                break;
            case "new_friend_apply"://接受新的好友申请
                //发送给联系人页面 ,通知小红点显示...
                EventBus.getDefault().post(new ContactRedPointEvent(true));
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_talkpage_layout);
        initRecorder();
        initHistorys();
        initFaceMenu();
        // Runs after all three holders are attached, so full-screen mode applies to the finished
        // layout.
        fullScreen(true);
    }

    private void initRecorder() {
        mATRecorderCont = (FrameLayout) findViewById(R.id.rl_content_container);
        mFunctionHolder = new VideoContentHolder(this, mPresenter, CoreFunctionEnum.VIDEO_RECORDER);
        mFunctionHolder.firstInitData();
        mATRecorderCont.addView(mFunctionHolder.getRootView());
    }

    // 历史列表
    private void initHistorys() {
        mOurHistoryCont = (FrameLayout) findViewById(R.id.rl_history_container);
        ViewGroup.LayoutParams params = mOurHistoryCont.getLayoutParams();
        // Gives the history list whatever height is left below a region of width times 4/3. For
        // example, on a 1080x1920 screen: 1920 - (int)(1080 * 4 / 3f) = 1920 - 1440 = 480 pixels.
        params.height = UIUtils.getScreenHeight() - (int) (UIUtils.getScreenWidth() * 4 / 3f);
        mOurHistoryCont.setLayoutParams(params);
        // The computed height and the room type are passed in so the list can size and set up its
        // items for this room.
        mHistorysHolder = new HistoryVideoListHolder(this, mPresenter, params.height, roomType);
        mHistorysHolder.firstInitData(true);
        mOurHistoryCont.addView(mHistorysHolder.getRootView());
    }

    //表情列表
    private void initFaceMenu() {
        mFaceMenuHolder = new FacePickerMenuHolder(this, mPresenter);
        mFaceMenuHolder.firstInitData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            // 3002 is the request code SingleInfoActivity.startActivityForResult uses. A returned
            // RoomInfo replaces the presenter's room and refreshes the header; a missing one
            // changes nothing.
            case 3002://跳转到详情页面返回 , 刷新头部
                RoomInfo extra = (RoomInfo) data.getSerializableExtra("room_info");
                if (extra != null) {
                    mPresenter.setCurRoomInfo(extra);
                    Log.e(TAG, "onActivityResult:OPEN_SINGLINFO_PAGE " + extra.getRoomId());
                    mFunctionHolder.setData(extra);
                }

                break;
            case 3001:
                // A non-empty group name only renames the header; the presenter's room is left
                // unchanged.
                String groupName = (String) data.getSerializableExtra("group_name");
                if (!Format.isEmpty(groupName))
                    mFunctionHolder.setRoomName(groupName);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Depends on init having created the receiver by the time super.onCreate returns;
        // otherwise this call has no receiver to register.
        mNetsReceiver.regist();
    }


    @Override
    protected void OnHideKeyBoard() {
        super.OnHideKeyBoard();
        if (mFunctionHolder != null)
            mFunctionHolder.toggleKeyBoard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are forwarded so the content holder can resume and pause its own video
        // work.
        mFunctionHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFunctionHolder.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending requests and registrations are dropped before super.onDestroy. Subscriptions
        // under the presenter's sub tag are then released and the presenter unbound.
        mPresenter.cancelRequest();
        mNetsReceiver.unregist();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mPresenter != null) {
            RJUnSubHelper.getInstance().unSubcribe(mPresenter.getSubTag());
            mPresenter.unbind();
        }
        if (mFunctionHolder != null) {
            mFunctionHolder.onStop();
            mFunctionHolder.onDestroy();
        }
        Log.e(TAG, "onDestroy: ");
    }

    /**
     * Takes the room's id out of the inherited pending list if it is there. Once the list becomes
     * empty, a local tip broadcast is sent with false. A null room or an id not in the list does
     * nothing.
     */
    private void removeCurRoomId(RoomInfo info) {
        if (info != null) {
            long curRoomId = info.getRoomId();
            if (roomIdList.contains(curRoomId)) {
                roomIdList.remove(curRoomId);
                if (roomIdList.size() == 0)
                    sendLocalMsgTipBroadcast(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
        if (mFunctionHolder != null)
            mFunctionHolder.onStop();
    }


    @Override
    public void onBackPressed() {
        // The presenter sees the back press before the activity finishes through super.
        mPresenter.onBackPressed();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SquareFinishEvent event) {
        // Any posted SquareFinishEvent closes this screen, whichever room it shows.
        finish();
    }

    public static void startActivity(@NonNull Context context, RoomInfo mRoomInfo) {

        // The context must be a BaseActivity, because the permission check casts it.
        if (!checkKeyPermission((BaseActivity) context)) {
            Intent intent = new Intent(context, OnConverActivity.class);
            intent.putExtra("room_info", mRoomInfo);
            context.startActivity(intent);
        }

    }

    /**
     * Started with request code 2004 so the caller gets a result when this screen closes.
     */
    public static void startActivityForResult(@NonNull Context context, RoomInfo mRoomInfo) {
        if (!checkKeyPermission((BaseActivity) context)) {
            Intent intent = new Intent(context, OnConverActivity.class);
            intent.putExtra("room_info", mRoomInfo);
            Log.e(TAG, "startActivityForResult: 374" + "mRoomInfo" + mRoomInfo.getRoomId());
            ((BaseActivity) context).startActivityForResult(intent, 2004);
        }

    }

    /**
     * Builds a RoomInfo holding only the room id. The rest of the room data is left for the
     * presenter to fill in.
     */
    public static void startActivityForResult(@NonNull Context context, long roomId) {
        if (!checkKeyPermission((BaseActivity) context)) {
            Intent intent = new Intent(context, OnConverActivity.class);
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.setRoomId(roomId);
            intent.putExtra("room_info", roomInfo);
            Log.e(TAG, "startActivityForResult: 381" + roomId);
            ((BaseActivity) context).startActivityForResult(intent, 2004);
        }


    }


    private static boolean checkKeyPermission(@NonNull BaseActivity context) {
        // Inverted flag: true means at least one permission is missing and a request was made, so
        // callers start the activity only when this returns false.
        boolean shouldRequest = true;
        //检查权限 ,如果没有权限, 就请求权限

        if (context.checkPremission(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shouldRequest = false;
        } else {
            context.requestPermission(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return shouldRequest;
    }
}
