/*
 * Hosts a stranger-square video room. It reads the room parameters from the launching Intent,
 * fetches the room over Retrofit, and passes the answer to a presenter and to view holders: the
 * recorder/player area, the video history list, a face-prop menu and a user bubble. The presenter
 * is built in init and drives the holders only through the listeners registered there, while each
 * holder gets the same presenter to send user actions back. The room is reloaded at start, on
 * matching push messages and on demand, and every reload first cancels the one before. A
 * main-thread Handler sequences the first-run guide screens and the auto-play that follows them.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.http.core_receiver.NetWorkStateReceiver;
import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.modules.homepage.activity.event.ContactRedPointEvent;
import com.solrino.www.uxinott.modules.homepage.activity.event.PageRefreshEvent;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.domain.stranger.SCInfo;
import com.solrino.www.uxinott.modules.homepage.fragment.StrangerSocialFragment;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;
import com.solrino.www.uxinott.modules.register.holder.SetPhoneHolder2;
import com.solrino.www.uxinott.modules.strangerchat.activity.StrangerChatGuideActivity;
import com.solrino.www.uxinott.modules.strangerchat.activity.StrangerChatGuideCountDownActivity;
import com.solrino.www.uxinott.modules.strangerchat.bean.Stranger;
import com.solrino.www.uxinott.modules.strangerchat.bean.StrangerRoom;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.bottom.SCVideoListHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.content.SCVideoContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.dialog.SCUserDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广场视频页
 * @package com.solrino.www.uxinott.modules.talkpage.activity
 */

public class StrangerChatActivity extends BaseActivity {
    /**
     * Passed to the presenter and, in onDestroy, to RJUnSubHelper.unSubcribe, so whatever was
     * registered under this tag is released together when the screen closes.
     */
    public static final String SUB_TAG = "stranger_chat_activity";

    private StrangerChatPresenter mPresenter;

    /**
     * The latest room request. It is kept so that the next request and onDestroy can cancel it.
     */
    private Call<StrangerRoom> mStrangeRoom;

    private CommonClient mCommonClient;

    private FrameLayout mTopicFilter;

    //处理Hoder
    private SCVideoContentHolder mFunctionHolder;
    /**
     * Set through setSetPhoneHolder2 and may be null. When it is present, onActivityResult
     * forwards every result to it before handling its own request codes.
     */
    @Nullable
    private SetPhoneHolder2 mPhoneHolder;

    //处理动态列表(信息流)
    private SCVideoListHolder mHistorysHolder;

    private SharedPreferences cacheSp;
    private SharedPreferences.Editor cacheEditor;
    /**
     * Read once in init and handed to the history list. The delayed guide check in UIHandler reads
     * the preference again instead of using this copy.
     */
    private boolean isShowChatTip;

    private FacePickerMenuHolder mFaceMenuHolder;
    private SCUserDialogHolder mSquareerDialog;

    private FrameLayout mATRecorderCont;
    private FrameLayout mOurHistoryCont;

    private RoomInfo curRoomInfo;

    private UIHandler mUiHandler;

    private int uid;                //用户id
    private int type;               //聊天类型
    private int isOverturn;         //翻转拨号
    private int squareType;         //广场 匹配广场 查询广场

    /**
     * True until the first room answer has scrolled the history list to its end without animation.
     * disposeStrangeRoom then clears it, so later reloads keep the user's scroll position.
     */
    private boolean scrollLast;

    private boolean show;

    // 网络
    private NetWorkStateReceiver mNetsReceiver; // broadcast receiver


        /**
         * Reads the Intent extras, which default to 0 except squareType (1). It builds the
         * presenter from them, sends the first room request and registers the presenter listeners.
         * Those listeners call the holders built in initView without null checks, so none may fire
         * before initView has run.
         */
        @Override
        protected void init() {
            //屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The same Retrofit service is used for this screen's room request and is also handed
            // to the presenter.
            mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);

            uid = getIntent().getIntExtra("uid",0);
            type = getIntent().getIntExtra("type",0);
            isOverturn = getIntent().getIntExtra("isOverturn", 0);
            squareType = getIntent().getIntExtra("sqar_type", 1);

            // StrangerChatTipKey reads false when absent, which means the first-run guide is still
            // due.
            cacheSp = getSharedPreferences("GuiderKey", MODE_PRIVATE);
            isShowChatTip = cacheSp.getBoolean("StrangerChatTipKey",false);

            // The extra must be a String holding Stranger JSON. startActivityForResult and
            // startActivity both put a String.
            String extra = (String) getIntent().getSerializableExtra("sqar_info");
            Gson gson = new Gson();
            // Gson returns null for a null extra, so a missing "sqar_info" gives the presenter a
            // null Stranger rather than throwing here.
            Stranger stranger = gson.fromJson(extra,Stranger.class);

            // Neither static starter sets "roomId", so screens opened through them pass 0.
            long roomId = getIntent().getLongExtra("roomId",0);

            mPresenter = new StrangerChatPresenter(this, stranger,squareType,uid,type,isOverturn,mCommonClient,roomId);
            mPresenter.setSubTag(SUB_TAG);

            // Set before the request so that the first answer scrolls the list to its end.
            scrollLast = true;
            getStrangeRoom();

            // Room answers that come from the presenter pass through the same disposeStrangeRoom
            // as this screen's own request.
            mPresenter.setOnStrangeRoomGetListener(new StrangerChatPresenter.OnStrangeRoomGetListener() {
                @Override
                public void onStrangerRoomGet(@NonNull StrangerRoom result) {
                    disposeStrangeRoom(result);
                }
            });

            //设置更新监听
            mPresenter.setOnUpdateListener(new StrangerChatPresenter.OnUpdateListener() {
                @Override
                public void onFirstGetInPg(@NonNull SCVideoListResult vlistResult, boolean scrollLast) {
                    if (vlistResult.getVideo() != null) {
                        mHistorysHolder.setData(vlistResult.getVideo());
                    }

                    if(scrollLast) mHistorysHolder.scrollToLastNoAnim();
                }

                @Override
                public void onUpdateFinish(@NonNull SCVideoListResult vlistResult, boolean shouldScrollLast) {
                    if (vlistResult.getVideo() != null) {
                        mHistorysHolder.setData(vlistResult.getVideo());
                    }
                    if(shouldScrollLast) mHistorysHolder.scrollToLast();
                }

                @Override
                public void onDeleteFinish() {
                    mHistorysHolder.resetItemRecord();
                }

                @Override
                public void onVideosFinish() {

                }

                // When playback ends, the content area switches back to recording and the guidance
                // text is shown again.
                @Override
                public void onPlayerFinish() {
                    //播放完毕，恢复操作：1.切换为录制模式 2.显示所有操作按钮
                    mFunctionHolder.switchFunction(CoreFunctionEnum.VIDEO_RECORDER);

                    mFunctionHolder.showGuidanceDocument();
                }
            });

            //设置控制播放的监听
            mPresenter.setPlayerControlListener(new StrangerChatPresenter.PlayerControlListener() {
                // The cover is shown through the content holder's loading tip. The list's play
                // button stays in its loading state until playback is driven further.
                @Override
                public void showPlayerCover(@NonNull SCVideoInfo curVideoInfo) {
                    //给模板布局加上视频，显示封面，如果有提示，则显示提示
                    mFunctionHolder.showLoadingTip(curVideoInfo);
                    //将播放按钮设置成加载状态
                    mHistorysHolder.setButtonPlayState(true);
                }

                @Override
                public void showLoadingTip(@NonNull SCVideoInfo videoInfo) {
                    //显示加载动画
                    mFunctionHolder.showLoadingTip(videoInfo);
                }

                @Override
                public void setVideoUrl(@NonNull String url,SCVideoInfo videoInfo) {
                    //给模板布局加上视频链接
                    mFunctionHolder.setVideo(videoInfo,url);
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

                @Override
                public void showUserBubble(@NonNull UserInfo userInfo) {
                    mSquareerDialog.checkShow(userInfo);
                }


            });

            mPresenter.setFunctionSwitchListener(new StrangerChatPresenter.FunctionSwitchListener() {
                @Override
                public void switch2Record() {

                }

                @Override
                public void switch2Player() {

                }
            });

            //设置人脸菜单回调
            mPresenter.setOnFaceMenuListener(new StrangerChatPresenter.OnFaceMenuListener() {
                @Override
                public void onFaceUpdate(@NonNull FaceListResult vlistResult) {
                    mFaceMenuHolder.setData(vlistResult.getList());
                }

                // The record controls are visible exactly when the menu is closed. open=true hides
                // the controls and shows the menu, and false does the reverse.
                @Override
                public void openFaceMenu(boolean open) {
                    mFunctionHolder.showRecordControl(!open);

                    mFaceMenuHolder.showFaceMenu(open);
                }
            });

            //设置房间信息回调
            mPresenter.setOnRoomInformationListener(new StrangerChatPresenter.OnRoomInformationListener() {
                // Stores the room as current, then drops its id from roomIdList. This can switch
                // the message tip off.
                @Override
                public void onRoomInformation(RoomInfo roomInfor) {
                    mFunctionHolder.setRoomInfor(roomInfor);

                    curRoomInfo = roomInfor;
                    removeCurRoomId();
                }
            });

            // 初始化网络广播监听器
            mNetsReceiver = new NetWorkStateReceiver(this);
        }

    /**
     * A null answer is ignored. Code 2004 means the room was destroyed: it sets
     * StrangerSocialFragment.isMiss, shows a toast and closes the screen. Any other code gives the
     * owner and the room to the presenter and the room and its videos to the holders. It scrolls
     * once on the first load, uses the copywriter title as the empty-list text and picks the
     * nickname to show.
     */
    private void disposeStrangeRoom(StrangerRoom domain) {
        if (domain != null) {
            if(domain.getCode() == 2004){
                StrangerSocialFragment.isMiss = true;
                UIUtils.showToastSafe("房间已经销毁");
                StrangerChatActivity.this.finish();
            }else {

                mPresenter.setRoomOwner(domain.getUser());
                mPresenter.setmStrangerRoom(domain);
                mFunctionHolder.setData(domain);
                mHistorysHolder.setData(domain.getVideo());

                if (scrollLast) {
                    mHistorysHolder.scrollToLastNoAnim();
                    scrollLast = false;
                }

                // The empty-state title is set only when copy text came with the room.
                if(domain.getCopyWriter() != null)
                     mHistorysHolder.setSelfVideoListEmpty(domain.getCopyWriter().getTitle());


                // Type -2 shows the signed-in user's own name in both holders. Other types show
                // the room owner's name in the list only, and skip it when the owner is null.
                if(type == -2){
                    mFunctionHolder.setNickName(new CommonUserRepository().getSelfInfo().getUserName());
                    mHistorysHolder.setNickName(new CommonUserRepository().getSelfInfo().getUserName());
                }else {
                    UserInfo info = domain.getUser();

                    if(info!=null) {
                        mHistorysHolder.setNickName(info.getUserName());
                    }
                }


            }
        }
    }

    /**
     * Loads the room again after the user signed in from a dialog over this screen. The dialogs
     * pass false; the room loads the same way either way.
     */
    public void getStrangeRoom(boolean again) {
        getStrangeRoom();
    }

    /**
     * Keeps the phone form of a sign-in dialog opened over this screen: the QQ sign-in answers
     * through onActivityResult, which hands it on.
     */
    public void setSetPhoneHolder2(@Nullable SetPhoneHolder2 phoneHolder) {
        mPhoneHolder = phoneHolder;
    }

     /**
      * Cancels any unfinished request before sending a new one, so only the latest answer reaches
      * disposeStrangeRoom. A cancelled Retrofit call ends in onFailure, which changes nothing.
      */
     private void getStrangeRoom() {

            if (mStrangeRoom != null && !mStrangeRoom.isCanceled()) {
                mStrangeRoom.cancel();
            }

            mStrangeRoom = mCommonClient.postStrangerChat(uid,type,isOverturn);

            mStrangeRoom.enqueue(new Callback<StrangerRoom>() {
                @Override
                public void onResponse(Call<StrangerRoom> call, Response<StrangerRoom> response) {
                    if (response.isSuccessful()) {

                        StrangerRoom domain = response.body();

                        // Code 3002 opens phone verification, but the answer is still applied
                        // below.
                        if (domain.getCode() == 3002) {
                            //手机号未验证
                            SUSetPhoneActivity.startActivity(StrangerChatActivity.this);
                        }
                        if (mPresenter != null) {
                            disposeStrangeRoom(domain);

                            // The answer is stored as the presenter's local video list only after
                            // the holders have received it.
                            mPresenter.setLocalVideoList(domain);
                        }
                    }
                }

                // Failures and cancellations leave the screen unchanged and are not retried.
                @Override
                public void onFailure(Call<StrangerRoom> call, Throwable t) {

                }
            });
        }

        // 提供子类的消息接入能力
        @Override
        protected void onMessageReceived(String action, PushInfo pushInfo) {
            // The base class handles the push first. This switch only adds screen-specific
            // reactions.
            super.onMessageReceived(action,pushInfo);

            switch (action){
                // There is no break, so a friend request posts both the red-point event and the
                // page refresh of delete_friend.
                case "new_friend_apply":
                    EventBus.getDefault().post(new ContactRedPointEvent(true));
                case "delete_friend":
                    EventBus.getDefault().post(new PageRefreshEvent(0));
                    break;

                case "new_chatmsg_arrive":
                case "new_multi_chat_arrive":

                // All three chat-message actions reload the room, then compare the push's room id
                // with the current room. A different room sets showNewMsgDialog; the same room
                // makes the history list show the new message.
                case "receive_stranger_new_message":
                    getStrangeRoom();
                    boolean isSameRoom = mPresenter.checksSameRoom((int) pushInfo.getRoomId());
                    showNewMsgDialog = !isSameRoom;

                    if(!showNewMsgDialog){
                        if(mHistorysHolder != null)  mHistorysHolder.receiveNewMsg();
                    }

                    break;

            }
        }

        /**
         * The Handler must exist before initRecorder, which posts the delayed guide check to it.
         * The presenter from init must also exist, because every holder is built with it.
         */
        @Override
        protected void initView() {
            // 初始化界面
            setContentView(R.layout.activity_talkpage_square_layout);
            mUiHandler = new UIHandler();

            // 初始化Recorder
            initRecorder();

            // 初始化信息流
            initHistorys();

            //初始化道具菜单
            initFaceMenu();

            //初始化用户对话气泡
            initUserDialog();

            fullScreen(true);
        }

    /**
     * Hiding the keyboard also lets the content holder update its keyboard state, when that holder
     * exists.
     */
    @Override
    protected void OnHideKeyBoard() {
        super.OnHideKeyBoard();
        if (mFunctionHolder != null) {
            mFunctionHolder.toggleKeyBoard();
        }
    }

    /**
     * Every result, whatever its code, goes to the open phone form first, and only RESULT_OK
     * results then drive this screen. 3002 carries a RoomInfo under "room_info" for the presenter.
     * 4002 means the first guide closed, so the countdown guide follows as 4003. 4003 ends the
     * chain, and the next video auto-plays 200 ms later.
     */
    @Override
         protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data){
            if (mPhoneHolder != null) {
                mPhoneHolder.onActivityResult(requestCode, resultCode, data);
            }
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode){
                    case 3002:
                        Bundle extras = data.getExtras();
                        RoomInfo roomInfo = (RoomInfo) extras.getSerializable("room_info");
                        mPresenter.setRoomInfor(roomInfo);
                        break;
                    case 4002:
                        Intent intent = new Intent(StrangerChatActivity.this, StrangerChatGuideCountDownActivity.class);
                        startActivityForResult(intent,4003);

                        break;
                    case 4003:
                        mUiHandler.sendEmptyMessageDelayed(UIHandler.AUTO_PLAY_NEXT,200);
                        break;
                }
            }
        }



        /**
         * Puts the content holder into rl_content_container. 300 ms later, UIHandler checks
         * whether the first-run guide is still due.
         */
        private void initRecorder() {
            mATRecorderCont = (FrameLayout) findViewById(R.id.rl_content_container);
            mFunctionHolder = new SCVideoContentHolder(this, mPresenter,isOverturn,squareType,type);
            mFunctionHolder.setOnRecordStartListener(new SCVideoContentHolder.OnRecordStartListener() {
                @Override
                public void onRecordStateChanged(boolean isRecord) {
                }
            });
            mATRecorderCont.addView(mFunctionHolder.getRootView());

            mUiHandler.sendEmptyMessageDelayed(UIHandler.START_ACTIVITY_DELAY,300);
        }

    /**
     * Created in initView with the no-argument constructor, so it is bound to that thread's Looper
     * and runs its messages there. START_ACTIVITY_DELAY starts the guide chain when it has not
     * been shown. AUTO_PLAY_NEXT plays the next video at the end of that chain.
     */
    class UIHandler extends Handler{    
        static final int AUTO_PLAY_NEXT = 2;
        static final int START_ACTIVITY_DELAY = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case START_ACTIVITY_DELAY:
                    // Reads the preference again when the message fires, instead of using the
                    // isShowChatTip value captured in init.
                    boolean tipShown = cacheSp.getBoolean("StrangerChatTipKey", false);
                    if(!tipShown){
                        Intent intent = new Intent(StrangerChatActivity.this, StrangerChatGuideActivity.class);
                        startActivityForResult(intent,4002);
                    }
                    break;
                case AUTO_PLAY_NEXT:
                    mHistorysHolder.doAutoPlayNext();
                    break;
            }
        }
    }

        /**
         * Sizes the history area to the screen height left after a full-width 3:4 area, then hosts
         * the list holder in it.
         */
        private void initHistorys() {
            mOurHistoryCont = (FrameLayout) findViewById(R.id.rl_history_container);
            ViewGroup.LayoutParams params = mOurHistoryCont.getLayoutParams();
            // For example, a 1080×1920 screen gives 1080 × 4 / 3 = 1440, so the history area is
            // 1920 − 1440 = 480 px high.
            params.height = UIUtils.getScreenHeight() - (int) (UIUtils.getScreenWidth() * 4 / 3.0F);
            mOurHistoryCont.setLayoutParams(params);

            // The computed height is passed so the holder can lay itself out within it.
            mHistorysHolder = new SCVideoListHolder(this, type,mPresenter, squareType, isOverturn,isShowChatTip,params.height);

            if(isOverturn == 0 && type != -2) {
            }
            mOurHistoryCont.addView(mHistorysHolder.getRootView());
        }

        private void initFaceMenu() {
            mFaceMenuHolder = new FacePickerMenuHolder(this,mPresenter);
            mFaceMenuHolder.firstInitData();
        }

        private void initUserDialog(){
            mSquareerDialog = new SCUserDialogHolder(this,mPresenter);
            // The user bubble is set up when the screen opens. Later bubbles go through checkShow
            // from the presenter.
            mSquareerDialog.showDialog();
        }

        /**
         * Any SquareFinishEvent posted while this screen is registered (from onCreate to
         * onDestroy) closes it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(SquareFinishEvent event) {
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The content holder resumes together with the screen, after the network receiver is
            // registered.
            mNetsReceiver.regist();

            mFunctionHolder.onResume();
        }

        @Override
        protected void onPause() {
            mNetsReceiver.unregist();

            super.onPause();
                mFunctionHolder.onPause();
        }

        @Override
        public void onDestroy() {
            // Unregistering first means no SquareFinishEvent arrives while the holders and the
            // presenter are torn down.
            EventBus.getDefault().unregister(this);
            super.onDestroy();

            if (mFunctionHolder != null) {
                mFunctionHolder.onDestroy();
            }
            if(mPresenter != null){
                mPresenter.onStrangeDestroy();
            }

            // Cancels the latest room request, so an unanswered call ends in onFailure and does
            // not reach disposeStrangeRoom.
            CancelNetRequest.cancelNet(mStrangeRoom);

            if (mUiHandler != null) {
                // A null token removes every pending message, so the delayed guide launch and
                // auto-play cannot run after destroy.
                mUiHandler.removeCallbacksAndMessages(null);
                mUiHandler = null;
            }

            if(mHistorysHolder != null) mHistorysHolder.onSCVideoListDestroy();


            RJUnSubHelper.getInstance().unSubcribe(SUB_TAG);
            mPresenter.unbind();
        }

        /**
         * Removes the current room's id from roomIdList. The long is boxed, so removal is by
         * value, not by position. When the list becomes empty, the local message tip is switched
         * off with sendLocalMsgTipBroadcast(false).
         */
        private void removeCurRoomId() {
            if(curRoomInfo != null){
                long curRoomId = curRoomInfo.getRoomId();
                if(roomIdList.contains(curRoomId)){
                    roomIdList.remove(curRoomId);
                    if(roomIdList.size() == 0){
                        sendLocalMsgTipBroadcast(false);
                    }
                }
            }
        }

        /**
         * super is not called, so back does not finish the screen here. The presenter handles
         * leaving, and the content holder's timer is cancelled.
         */
        @Override
        public void onBackPressed() {
            mPresenter.onBackPressed();
            mFunctionHolder.cancelTimerTask();
        }

        /**
         * The context must be a BaseActivity because of the cast. If any key permission is
         * missing, they are requested and nothing starts, so the caller has to start the screen
         * again. SCInfo travels as JSON and init parses it as a Stranger. uid, type and isOverturn
         * are not set, so they default to 0.
         */
        public static void startActivity(@NonNull Context context, SCInfo SCInfo, int squareType) {
            boolean needRequest = checkKeyPermission((BaseActivity) context);

            if (!needRequest) {
                Intent intent = new Intent(context, StrangerChatActivity.class);
                intent.putExtra("sqar_info",new Gson().toJson(SCInfo));
                intent.putExtra("sqar_type",squareType);
                context.startActivity(intent);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed by returning true. RESULT_OK is set first, so a caller that used
            // startActivityForResult receives OK when the screen closes. The steps are otherwise
            // the same as in onBackPressed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(Activity.RESULT_OK);
                mPresenter.onBackPressed();
                mFunctionHolder.cancelTimerTask();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }


    /**
     * Unlike startActivity, this takes the info as a String and waits for a result with request
     * code 2004. The context must be a BaseActivity.
     */
    public static void startActivityForResult(@NonNull Context context, String SCInfo, int squareType) {
        boolean needRequest = checkKeyPermission((BaseActivity) context);

        if (!needRequest) {
            Intent intent = new Intent(context, StrangerChatActivity.class);
            intent.putExtra("sqar_info", SCInfo);
            intent.putExtra("sqar_type", squareType);
            ((BaseActivity) context).startActivityForResult(intent, 2004);
        }
    }

        /**
         * Returns true when checkPremission reports the five permissions as not all granted, after
         * asking for them. The answer to that request is not awaited.
         */
        private static boolean checkKeyPermission(@NonNull BaseActivity context) {
            String cameraPermission = Manifest.permission.CAMERA;
            String recorderPermission = Manifest.permission.RECORD_AUDIO;
            String phonePermession = Manifest.permission.READ_PHONE_STATE;
            String readStorePermession = Manifest.permission.READ_EXTERNAL_STORAGE;
            String writeStrorePermession = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            boolean needRequest = false;

            if (!context.checkPremission(cameraPermission, recorderPermission, phonePermession, readStorePermession, writeStrorePermession)) {
                needRequest = true;

                context.requestPermission(cameraPermission, recorderPermission, phonePermession, readStorePermession, writeStrorePermession);
            }

            return needRequest;
        }
    }
