/*
 * Runs a panel on a topic-stream page that either records a clip with text, drawing and face
 * overlays or plays a clip, switching layouts through switchFunction. The constructor maps the
 * square type to a starting mode, and initView builds the player, recorder, overlay canvas, text
 * and drawing menus and recording dialog, then wires the buttons to onClick. Typed text and drawn
 * strokes go to the overlay canvas, whose bitmap is handed to the recorder as a render layer. A
 * finished recording goes to the presenter for upload, and the overlays are reset. The presenter
 * supplies the room data and the user shown over playback, while onResume and onPause keep camera,
 * playback and keyboard tracking in step with the page lifecycle.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.content;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.imageview.ScrawlView;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.AecRenderCoverHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.DrawRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.TextRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint.SimpleTextWatcher;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoPlayerHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoRecordSDKHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.reccover.RecStateDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

/**
 * 话题流视频内容承载页面
 */
public class SquareVideoContentHolder extends BaseHolder<SquareInfo> implements View.OnClickListener{

    /**
     * Supplies room data and the user shown during playback, and receives uploads, navigation and
     * menu requests from this holder.
     */
    private SquarePresenter mPresenter;

    //播放控制
    private ImageView mBtnQuitPlay;
    private ImageView mBtnQuitTalk;

    //录制控制
    private ProgressBar mBtnRecsStop;
    private ImageView mBtnToRecord;

    //背影版块
    private RelativeLayout mTopsControl;
    private RelativeLayout mBotsControl;

    //顶部栏
    private TextView mTvSqreTopic;
    private TextView mTvTopicName;
    private TextView mTvTalksDate;

    //顶部栏-视频播放信息
    private LinearLayout mLlUserInfos;
    private ImageView mIvUserPhoto;
    private TextView mTvUserNicks;
    private TextView mTvUserFroms;

    //底部栏
    private ImageView mBtnVerseCam;
    private ImageView mBtnPutsText;
    private ImageView mBtnUsePenAt;
    private ImageView mBtnUseFaceU;
    private ImageView mBtnInDetail;

    //键盘控制
    private OnKbdChangeListener mKbdListener;
    /**
     * Filled by getWindowVisibleDisplayFrame on each layout pass; registerKeyboardListner
     * allocates a new one each time it runs.
     */
    private Rect mViewVisibleRect;

    //视频预览布局
    private FrameLayout mRecorderCont;

    //视频播放布局
    private FrameLayout mVDPlayerCont;

    //Holder
    private VideoRecordSDKHolder mRecordHolder;
    private VideoPlayerHolder mPlayerHolder;
    private FacePickerMenuHolder mFaceMenuHolder;

    private TextRenderMenuHolder mTextFuncHolder;
    private DrawRenderMenuHolder mDrawFuncHolder;

    /**
     * Overlay canvas that combines rendered text and drawing; each update of its bitmap becomes
     * the recorder's render layer.
     */
    private AecRenderCoverHolder mRenderHolder;
    private FrameLayout mRlRenderCont;
    /**
     * Container shared by the text and drawing menus; both init methods look it up by the same id,
     * and switchFunction shows or hides it per mode.
     */
    private FrameLayout mFunctionCont;

    /**
     * Current panel mode; it starts from the square type and, once it is VIDEO_PLAYER_ONLY,
     * switchFunction never changes it again.
     */
    private CoreFunctionEnum functionState;

    private RecStateDialogHolder mRecStateHolder;

    /**
     * Last user delivered by the presenter's callback; null until that callback runs, and passed
     * as is to doShowUserBubble.
     */
    private UserInfo mCurrentUserInfo;
    private OnRecordStartListener mOnRecordStartListener;

    /**
     * Square type from the constructor: 0 and 1 start in recorder mode, 2 in player-only mode;
     * loadVideoInfo also reads it to choose between topic name and city.
     */
    private int mSquareType;

    public SquareVideoContentHolder(BaseActivity context, @NonNull SquarePresenter presenter,int squareType) {
        super(context);
        mPresenter = presenter;
        mSquareType = squareType;
        // Types 0 and 1 map to the same recorder mode; any other value besides 2 leaves
        // functionState null.
        switch (mSquareType){
            case 0:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
            case 1:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
            case 2:
                functionState = CoreFunctionEnum.VIDEO_PLAYER_ONLY;
                break;
            default:
                break;
        }
        // Each user the presenter reports is stored for the user-info click and drawn into the
        // avatar, nickname and city views.
        mPresenter.setOnUserInfoGetListener(new SquarePresenter.OnUserInfoGetListener() {
            @Override
            public void onUserInfoGet(UserInfo userInfo) {
                mCurrentUserInfo = userInfo;
                loadUserInfos(mCurrentUserInfo);
            }
        });
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // Sub-holders are built before the lookups below; initVideoRecord runs before
        // initCanvasLayer, so the recorder the render listener writes to already exists when
        // showCover is called.
        View view = View.inflate(context, R.layout.holder_video_function_pannel_square,null);

        initVideoPlayer(view);
        initVideoRecord(view);
        initCanvasLayer(view);
        initEXsTextFunc(view);
        initEXsDrawFunc(view);
        initRecStHolder();

        mTopsControl = (RelativeLayout) view.findViewById(R.id.rl_top_controller);
        mTvSqreTopic = (TextView) view.findViewById(R.id.tv_square_topic);
        mTvTalksDate = (TextView) view.findViewById(R.id.tv_last_talk_date);
        mBtnQuitTalk = (ImageView) view.findViewById(R.id.btn_quit);
        mBtnInDetail = (ImageView) view.findViewById(R.id.btn_detail);
        mBtnQuitPlay = (ImageView) view.findViewById(R.id.btn_quit_player);

        mIvUserPhoto = (ImageView) view.findViewById(R.id.iv_user_avatar);
        mTvUserNicks = (TextView) view.findViewById(R.id.tv_user_nick);
        mTvUserFroms = (TextView) view.findViewById(R.id.tv_user_from);
        mLlUserInfos = (LinearLayout) view.findViewById(R.id.ll_user_infor);
        mTvTopicName = (TextView) view.findViewById(R.id.tv_topic_name);

        mBtnQuitPlay.setOnClickListener(this);
        mBtnQuitTalk.setOnClickListener(this);
        mBtnInDetail.setOnClickListener(this);
        mLlUserInfos.setOnClickListener(this);

        //底部栏
        mBotsControl = (RelativeLayout) view.findViewById(R.id.rl_bottom_controller);
        mBtnRecsStop = (ProgressBar) view.findViewById(R.id.btn_recording);
        mBtnToRecord = (ImageView) view.findViewById(R.id.btn_record);
        mBtnVerseCam = (ImageView) view.findViewById(R.id.btn_verse_camera);
        mBtnPutsText = (ImageView) view.findViewById(R.id.btn_text);
        mBtnUsePenAt = (ImageView) view.findViewById(R.id.btn_pencil);
        mBtnUseFaceU = (ImageView) view.findViewById(R.id.btn_face);

        // The stop control is a ProgressBar but takes clicks like the buttons; switchRecBtnState
        // decides which of the two is visible and clickable.
        mBtnToRecord.setOnClickListener(this);
        mBtnRecsStop.setOnClickListener(this);
        mBtnVerseCam.setOnClickListener(this);
        mBtnPutsText.setOnClickListener(this);
        mBtnUsePenAt.setOnClickListener(this);
        mBtnUseFaceU.setOnClickListener(this);

        return view;
    }

    /*============================================整体布局初始化组件=========================================*/
    /**
     * 初始化视频播放器组件
     */
    private void initVideoPlayer(@NonNull View parent) {
        mVDPlayerCont = (FrameLayout) parent.findViewById(R.id.fl_player_cont);
        mPlayerHolder = new VideoPlayerHolder(context);
        // Playback end is only forwarded to the presenter; this holder does not change mode by
        // itself.
        mPlayerHolder.setOnVideoStateListener(new VideoPlayerHolder.OnVideoStateListener() {
            @Override
            public void onVideosFinish() {
                mPresenter.onVideoPlayFinish();
            }
        });
        mVDPlayerCont.addView(mPlayerHolder.getRootView());
    }

    /**
     * 初始视频录制组件
     */
    private void initVideoRecord(@NonNull View parent){
        mRecorderCont = (FrameLayout) parent.findViewById(R.id.fl_recorder_cont);
        mRecordHolder = new VideoRecordSDKHolder(context, true);

        // The recorder reports when it is ready to start or to stop, and each report swaps the
        // record and stop controls.
        mRecordHolder.setOnRecordStateListener(new VideoRecordSDKHolder.OnRecordStateListener() {
            @Override
            public void onStartReady() {
                switchRecBtnState(true);
            }

            @Override
            public void onStopsReady() {
                switchRecBtnState(false);
            }

            @Override
            public void onRecordFinish(File mOutputRecFile,File[] mFrameFile) {
                // Only the output video is uploaded; the overlays are then cleared, so the next
                // recording starts without the previous text or drawing.
                mPresenter.commitVideoToServer(mOutputRecFile);
                doRecordFinshAction();
            }
        });
        mRecorderCont.addView(mRecordHolder.getRootView());
    }

    /**
     * 初始特效画板控件
     */
    private void initCanvasLayer(@NonNull View parent){
        mRlRenderCont = (FrameLayout) parent.findViewById(R.id.fl_render_cont);
        mRenderHolder = new AecRenderCoverHolder(context, mRlRenderCont);
        // Each redraw of the overlay canvas hands its bitmap, which may be null, to the recorder
        // as the render layer; the log lines only report its size.
        mRenderHolder.setOnUpdateListener(new AecRenderCoverHolder.OnUpdateListener() {
            @Override
            public void onRenderUpdate(@Nullable Bitmap texture) {
                if(texture != null){
                    LogUtil.e("show texture:" +"\n    texture width = " + texture.getWidth()
                            +"\n    texture height = " + texture.getHeight() + "\n");
                }else {
                    LogUtil.e("show texture is NULL !!");
                }
                mRecordHolder.setRenderLayer(texture);
            }
        });
        mRenderHolder.showCover();
    }

    /**
     * 初始视文字操作组件
     */
    private void initEXsTextFunc(@NonNull View parent){
        mFunctionCont = (FrameLayout) parent.findViewById(R.id.fl_extra_cont);
        mTextFuncHolder = new TextRenderMenuHolder(context,mFunctionCont);
        // Every text edit re-renders the overlay text, which then reaches the recorder through the
        // canvas update listener.
        mTextFuncHolder.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                mRenderHolder.setTextRender(s.toString());
            }
        });

        // Opening the text menu swaps the button icon and starts keyboard tracking; closing it
        // stops tracking.
        mTextFuncHolder.setOnStateListene(new TextRenderMenuHolder.OnStateListene() {
            @Override
            public void onFuncState(boolean open) {
                mBtnPutsText.setImageResource(open ? R.drawable.talk_page_text_btn_close : R.drawable.talk_page_text_btn);
                autoKeyboardAdjust(open);
            }
        });
    }

    /**
     * 初始化画笔操作组件
     */
    private void initEXsDrawFunc(@NonNull View parent) {
        mFunctionCont = (FrameLayout) parent.findViewById(R.id.fl_extra_cont);
        mDrawFuncHolder = new DrawRenderMenuHolder(context,mFunctionCont);
        // Each stroke change sends the scrawl bitmap to the canvas; the isInit flag is not used.
        mDrawFuncHolder.addDrawChangedListener(new ScrawlView.DrawChangedListener() {
            @Override
            public void afterDrawChanged(Bitmap scrawl,boolean isInit) {
                mRenderHolder.setScrawlRender(scrawl);
            }
        });

        // The drawing menu state only swaps the pencil icon; unlike the text menu it has no
        // keyboard handling.
        mDrawFuncHolder.setOnStateListene(new DrawRenderMenuHolder.OnStateListene() {
            @Override
            public void onFuncState(boolean open) {
                mBtnUsePenAt.setImageResource(open ? R.drawable.talk_page_pencil_btn_close : R.drawable.talk_page_pencil_btn);
            }
        });
    }

    private void initRecStHolder() {
        mRecStateHolder = new RecStateDialogHolder(context);
    }

    /**
     * 录制按钮逻辑
     */
    private void switchRecBtnState(final boolean showStart){
        // With showStart true the record button is visible and clickable and the stop control is
        // gone; false does the reverse. The change is posted with UIUtils.runInMainThread because
        // Android views must be changed on the main thread.
        UIUtils.runInMainThread(new MyRunnable() {
            @Override
            public void run() {
                mBtnToRecord.setClickable(showStart);
                mBtnRecsStop.setClickable(!showStart);
                mBtnToRecord.setVisibility(showStart ? View.VISIBLE : View.GONE);
                mBtnRecsStop.setVisibility(showStart ? View.GONE : View.VISIBLE);
            }
        });
    }

    /*============================================点击事件逻辑处理=========================================*/
    private void doRecordFinshAction(){
        // Returns the text and drawing menus and their icons to the closed state, empties the
        // text, and clears the recorder's render layer by passing null.
        mTextFuncHolder.closeMenu();
        mTextFuncHolder.resetText();
        mBtnPutsText.setImageResource(R.drawable.talk_page_text_btn);

        mDrawFuncHolder.closeMenu();
        mBtnUsePenAt.setImageResource(R.drawable.talk_page_pencil_btn);

        mRecordHolder.setRenderLayer(null);
    }

    /*============================================数据逻辑处理=========================================*/
    @Override
    public void refreshView() {
        // Room data is fetched from the presenter on every refresh; when it is null, the title and
        // mode are left as they were.
        data = mPresenter.getCurRoomInfo();
        if(data != null){
            loadChatUName();
            // Reapplying the stored mode reruns its full setup, so in recorder mode camera 0 is
            // opened again.
            switchFunction(functionState);
        }
    }

    //载入对话页面主题名
    private void loadChatUName() {
        // When Format.isEmpty reports the room name empty, a fixed fallback title is shown
        // instead.
        if(!Format.isEmpty(data.getName())){
            mTvSqreTopic.setText(data.getName());
        }else {
           mTvSqreTopic.setText("Yola");
        }
    }

    //载入用户的信息
    private void loadUserInfos(@NonNull UserInfo userInfo){
        ImageLoader.loadImageCrossFade(context,
                userInfo.getAvatar(),mIvUserPhoto);
        mTvUserNicks.setText(userInfo.getUserName());
        mTvUserFroms.setText(userInfo.getCity());
    }

    //载入视频的信息
    private void loadVideoInfo(@Nullable SquareVideoInfo videoInfo){
        // Types 2 and 0 show the topic name in place of the city, or neither line when the info or
        // its square name is empty; any other type shows the city and hides the topic. For
        // example, type 0 with a square name shows that name and hides the city.
        if (mSquareType == 2 || mSquareType == 0){
            if(videoInfo != null && !Format.isEmpty(videoInfo.getSquareName())){
                mTvTopicName.setVisibility(View.VISIBLE);
                mTvUserFroms.setVisibility(View.GONE);
                mTvTopicName.setText(videoInfo.getSquareName());
            }else{
                mTvTopicName.setVisibility(View.GONE);
                mTvUserFroms.setVisibility(View.GONE);
            }
        }else {
            mTvTopicName.setVisibility(View.GONE);
            mTvUserFroms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 必须实现的资源释放方法
     */
    @Override
    protected void clearAllResource() {
        // onPause first stops recording or playback for the current mode and removes the keyboard
        // listener, then all child views are removed from the root.
        onPause();
        ((ViewGroup) view).removeAllViews();
    }

    /*============================================重要逻辑处理=========================================*/
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            //退出
            case R.id.btn_quit:
                mPresenter.onBackPressed();
                break;
            case R.id.btn_quit_player:
                // Playback is paused before the presenter is told to leave the player.
                mPlayerHolder.pauseVideo();
                mPresenter.onQuitVideoPlayer();
                break;
            //开始录制
            case R.id.btn_record:
                startRecord();
                break;
            //停止录制
            case R.id.btn_recording:
                stopRecord();
                break;
            case R.id.btn_verse_camera:
                verseCamera();
                break;
            case R.id.btn_face:
                // The face button only asks the presenter to open its face menu; setFaceMod is the
                // method that applies a chosen face to the recorder.
                mPresenter.openFaceMenu(true);
                break;
            case R.id.btn_text:
                mTextFuncHolder.toggleShow();
                break;
            case R.id.btn_pencil:
                mDrawFuncHolder.toggleShow();
                break;
            case R.id.ll_user_infor:
                // mCurrentUserInfo is still null if the presenter has not reported a user yet.
                mPresenter.doShowUserBubble(mCurrentUserInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized, and does nothing until initView has set view. A player-only holder ignores the
     * requested mode, so for type 2 a call with VIDEO_PLAYER still applies the VIDEO_PLAYER_ONLY
     * layout. Recorder mode shows the overlay cover and opens camera 0; both player modes close
     * the cover and release the camera.
     */
    public synchronized void switchFunction(CoreFunctionEnum functionState){
        if(view != null){
            if(this.functionState != CoreFunctionEnum.VIDEO_PLAYER_ONLY){
                this.functionState = functionState;
            }
            switch (this.functionState){
                case VIDEO_RECORDER:
                    mBotsControl.setVisibility(View.VISIBLE);
                    mBtnQuitTalk.setVisibility(View.VISIBLE);
                    mBtnQuitPlay.setVisibility(View.GONE);
                    mRecorderCont.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the player's space in the layout while the recorder is
                    // shown.
                    mVDPlayerCont.setVisibility(View.INVISIBLE);
                    mTvSqreTopic.setVisibility(View.VISIBLE);
                    mLlUserInfos.setVisibility(View.GONE);
                    mTvTopicName.setVisibility(View.GONE);
                    mPresenter.switch2RecordFinish();
                    mFunctionCont.setVisibility(View.VISIBLE);
                    mRenderHolder.showCover();
                    mRecordHolder.openCamera(0);
                    break;
                case VIDEO_PLAYER:
                    mBotsControl.setVisibility(View.GONE);
                    mBtnQuitTalk.setVisibility(View.GONE);
                    mBtnQuitPlay.setVisibility(View.VISIBLE);
                    mRecorderCont.setVisibility(View.INVISIBLE);
                    mVDPlayerCont.setVisibility(View.VISIBLE);
                    mTvSqreTopic.setVisibility(View.GONE);
                    mLlUserInfos.setVisibility(View.VISIBLE);
                    // Unlike VIDEO_PLAYER_ONLY, this mode notifies the presenter and shows the
                    // quit-player button instead of the quit-talk one.
                    mPresenter.switch2PlayerFinish();
                    mFunctionCont.setVisibility(View.GONE);
                    mRenderHolder.closeCover();
                    mRecordHolder.releaseCamera();
                    break;
                case VIDEO_PLAYER_ONLY:
                    mBotsControl.setVisibility(View.GONE);
                    mBtnQuitTalk.setVisibility(View.VISIBLE);
                    mBtnQuitPlay.setVisibility(View.GONE);
                    mRecorderCont.setVisibility(View.GONE);
                    mVDPlayerCont.setVisibility(View.VISIBLE);
                    mTvSqreTopic.setVisibility(View.GONE);
                    mLlUserInfos.setVisibility(View.VISIBLE);
                    mFunctionCont.setVisibility(View.GONE);
                    mRenderHolder.closeCover();
                    mRecordHolder.releaseCamera();
                    break;
                default:
                    break;
            }
        }
    }

    /*============================================便捷方法区域=========================================*/
    //加载加载进行时的背影图片
    public void showLoadingTip(@NonNull SquareVideoInfo videoInfo){
        // Each playback entry point first requests player mode, which hides the recording controls
        // and releases the camera, before it touches the player.
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        loadVideoInfo(videoInfo);
        mPlayerHolder.showLoadingTip(videoInfo.getCoverUrl());
    }

    //设置对应的视频源
    public void setVideo(SquareVideoInfo videoInfo, @NonNull String url){
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        loadVideoInfo(videoInfo);
        mPlayerHolder.setVideo(url);
    }

    //开始播放中视频
    public void startVideo(){
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.startVideo();
    }

    //暂停播放中视频
    public void pauseVideo(){
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.pauseVideo();
    }

    //开始录制
    public void startRecord() {
        // The quit button stays hidden for the whole recording and stopRecord restores it; the
        // listener, if set, receives true.
        mBtnQuitTalk.setVisibility(View.GONE);
        mRecordHolder.startRecord();
        mRecStateHolder.showDialog();
        if (mOnRecordStartListener != null) {
            mOnRecordStartListener.onRecordStateChanged(true);

        }
    }

    //停止录制
    public void stopRecord() {
        // onPause calls this in recorder mode whether or not a recording is running, so the
        // listener can receive false without a prior true.
        mBtnQuitTalk.setVisibility(View.VISIBLE);
        mRecordHolder.stopRecord();
        mRecStateHolder.closeDialog();
        if (mOnRecordStartListener != null) {
            mOnRecordStartListener.onRecordStateChanged(false);
        }
    }

    //转换前后置摄像头
    public void verseCamera(){
        mRecordHolder.verseCamera();
    }

    //选取用户特效信息
    public void setFaceMod(@NonNull FaceInfo faceInfo) {
        // The face is passed straight to the recorder; no mode check is made here.
        mRecordHolder.setFaceMod(faceInfo);
    }

    /**
     * 根据键盘情况，适配页面
     */
    private void autoKeyboardAdjust(boolean open){
        // Registration waits 200 before the layout listener is added, while closing the menu
        // removes the listener at once.
        if(open){
            UIUtils.postDelayed(new MyRunnable() {
                @Override
                public void run() {
                    registerKeyboardListner();
                }
            }, 200);
        }else {
            unregisterKeyboardListener();
        }
    }

    /**
     * 注册键盘监听
     */
    private void registerKeyboardListner(){
        // The listener is created only when the field is null, and unregistering nulls it, so each
        // registration after a close builds a new instance.
        if(mKbdListener == null){
            mKbdListener = new OnKbdChangeListener();
        }
        mViewVisibleRect = new Rect();
        mBotsControl.getViewTreeObserver().addOnGlobalLayoutListener(mKbdListener);
    }

    /**
     * 取消监听键盘
     */
    private void unregisterKeyboardListener(){
        // After removal the field is nulled, so the next registration builds a new listener.
        mBotsControl.getViewTreeObserver().removeOnGlobalLayoutListener(mKbdListener);
        mKbdListener = null;
    }

    /**
     * 显示录制控制底布局
     */
    public void showRecordControl(boolean show){
        // The hidden state uses INVISIBLE, so the bar keeps its space, whereas switchFunction uses
        // GONE.
        mBotsControl.setVisibility(show? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 框架生命周期同步机制
     */
    public void onResume(){
        // Reapplies the current mode first. In either player mode, playback is then paused and
        // the presenter shows the blurred cover.
        refreshView();
        // Recorder mode needs nothing more here, because refreshView has already reopened the
        // camera, provided the presenter returned room data.
        switch (functionState) {
            case VIDEO_PLAYER_ONLY:
            case VIDEO_PLAYER:
                mPlayerHolder.pauseVideo();
                mPresenter.showPlayerBlurCover();
                break;
            default:
                break;
        }
    }

    /**
     * Recorder mode stops any recording and frees the camera. Player mode pauses playback and
     * resets the presenter's history list; player-only mode just pauses playback. The keyboard
     * listener is always removed.
     */
    public void onPause(){
        switch (functionState) {
            case VIDEO_RECORDER:
                // stopRecord also restores the quit button, closes the recording dialog and
                // notifies the listener before the camera is released.
                stopRecord();
                mRecordHolder.releaseCamera();
                break;
            case VIDEO_PLAYER:
                mPlayerHolder.pauseVideo();
                mPresenter.resetHistoryList();
                break;
            case VIDEO_PLAYER_ONLY:
                mPlayerHolder.pauseVideo();
                break;
            default:
                break;
        }
        unregisterKeyboardListener();
    }

    /*============================================各项监听实现区域=========================================*/
    /**
     * 键盘监听回调
     */
    private class OnKbdChangeListener implements ViewTreeObserver.OnGlobalLayoutListener{

        @Override
        public void onGlobalLayout() {
            // Worked example: with screen height 1920 and the root's bottom at 1800, btmHdrHeight
            // is 120. A visible frame ending at 1100 gives keybrdHeight 820 and bottomMargin 700.
            // When the frame bottom reaches the screen height, keybrdHeight is 0 and the text menu
            // closes.
            view.getWindowVisibleDisplayFrame(mViewVisibleRect);
            int screenHeight = UIUtils.getScreenHeight();
            int btmHdrHeight = screenHeight - view.getBottom();
            int keybrdHeight = screenHeight - mViewVisibleRect.bottom;
            int bottomMargin = keybrdHeight - btmHdrHeight;

            // The computed bottomMargin is only compared with the bar's current margin.
            RelativeLayout.LayoutParams CtParams = (RelativeLayout.LayoutParams)mBotsControl.getLayoutParams();
            LogUtil.e("IME", "keybrdHeight :" + keybrdHeight);
            //键盘已弹出且位置有变化时不做处理，键盘收起时关闭文字菜单
            if(keybrdHeight > 0 && CtParams.bottomMargin != bottomMargin){
            }else if(keybrdHeight <= 0){
                // Closing the text menu is the only action this listener takes.
                mTextFuncHolder.closeMenu();
            }
        }
    }

    /**
     * 录制开始回调
     */
    public interface OnRecordStartListener{
        /**
         * Receives true from startRecord and false from stopRecord.
         */
        void onRecordStateChanged(boolean isRecording);
    }
    /**
     * Holds a single listener; a later call replaces it, and null turns notifications off, since
     * both record methods check for null.
     */
    public void setOnRecordStartListener(OnRecordStartListener onRecordStartListener) {
        this.mOnRecordStartListener = onRecordStartListener;
    }
}
