/*
 * Runs a talk page's video panel, switching it between a recording state and a playback state and
 * passing user actions to the presenter. initView inflates the layout and builds child holders for
 * the player, recorder, render cover, text and drawing menus, and dialogs. refreshView later fills
 * the controls from the room data and applies the stored state through switchFunction. Typed text
 * and drawn strokes go to the render cover, each cover bitmap goes to the recorder as an overlay,
 * and a finished recording goes to the presenter for upload. A weakly referenced handler runs
 * delayed steps, and onResume, onPause, onStop and onDestroy start, pause or release the player,
 * camera and child holders according to the current state.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversation.content;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.imageview.RoundImageView;
import com.solrino.www.uxinott.base.selfdefined.imageview.ScrawlView;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.AecRenderCoverHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.DrawRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.TextRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint.SimpleTextWatcher;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoPlayerHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoRecordSDKHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.reccover.RecStateDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.modules.useintro.holder.IntroVideoCtrlDialogHolder;
import com.solrino.www.uxinott.utils.DateFriendlyUtil;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.MarqueeTextView;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说说页面的view交由这里管理
 * 显示视频播放/录制功能
 */
public class VideoContentHolder extends BaseHolder<RoomInfo> implements View.OnClickListener {
    /**
     * Receives every user action and recording result from this panel; the player, recorder and
     * click handlers all call into it.
     */
    private ConverPresenter mPresenter;
    private UIHandler mUIHandler;
    /**
     * Holds the owner only through a WeakReference, so pending delayed messages do not keep the
     * holder reachable. A message that arrives after the holder has been collected is dropped.
     */
    static class UIHandler extends Handler {
        static final int HEART_HAS_READ = 1;      // 已经查看心动
        /**
         * Posted 200 ms after the text menu opens, to attach the keyboard layout listener.
         */
        static final int REGIST_KEY_BOARD = 3;
        WeakReference<VideoContentHolder> reference;

        public UIHandler(VideoContentHolder holder) {
            reference = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoContentHolder video = reference.get();
            if (video != null) {
                switch (msg.what) {
                    case HEART_HAS_READ:
                        // Arrives 1200 ms after refreshView starts the heart animation. It hides
                        // the animation view and tells the presenter the heart has been seen.
                        video.mFriendHeartAnimationIv.setVisibility(View.GONE);
                        video.mPresenter.setBeckoningRead();
                        break;
                    case REGIST_KEY_BOARD:
                        video.registerKeyboardListner();
                        break;
                }
            }
        }
    }
    private static final String TAG = "VideoContentHolder";
    /**
     * Heart status copied from the room data in refreshView, expected 1 to 4. It picks the icon
     * and text, and onClick reacts to a heart tap only when it is 1 or 3; onClick never reassigns
     * it.
     */
    private int beckoningKey;
    /**
     * The current user's info, filled asynchronously by getSelfInfo and null until a successful
     * result arrives.
     */
    private UserInfo myInfo;
    private CommonUserRepository mUserRepository;
    /**
     * Copied from the room data in refreshView. It keys the shown-guidance set and is sent with
     * heart clicks.
     */
    private long roomId;
    /**
     * Set true by setMyInfoGone when the room's first person is the current user, and never set
     * back to false. While true, the user row does not open the personal data page.
     */
    private boolean mySelfRoom;
    /*************************************************
     * 要实现的功能
     *************************************************/
    private CoreFunctionEnum functionState;
    /*************************************************
     * 顶部布局
     *************************************************/
    /* 控制栏 */
    private RelativeLayout mTopsControl;
    /* 用户昵称 */
    private TextView mTvUsersNick;
    /* 用户头像 */
    private RoundImageView mUserAvatar;
    /* 用户头像和昵称点击父布局 */
    @BindView(R.id.ll_user_avatar_nickname)
    LinearLayout mLlUser;
    /* 最后一次说说的日期 */
    private TextView mTvTalksDate;
    /* 返回按钮 */
    private ImageView mBtnQuitTalk;
    /* 进入详情页按钮 */
    private ImageView mBtnInDetail;
    /* 返回按钮(视频播放时) */
    private ImageView mBtnQuitPlay;
    /*************************************************
     * 引导文案
     *************************************************/
    @BindView(R.id.tv_guide_document)
    MarqueeTextView mTvGuideDocument;
    /*************************************************
     * 中部布局
     *************************************************/
    /* 视频播放父布局 */
    private FrameLayout mVDPlayerCont;
    /* 视频播放控制关联界面 */
    @Nullable
    private VideoPlayerHolder mPlayerHolder;
    /* 录制关联界面 */
    private FrameLayout mRecorderCont;
    /* 录制关联界面 */
    private VideoRecordSDKHolder mRecordHolder;
    /* 录制中显示界面 */
    @Nullable
    private RecStateDialogHolder mRecStateHolder;
    /* 功能关联界面的父布局 */
    private FrameLayout mFunctionCont;
    /* 功能关联界面 */
    @Nullable
    private DrawRenderMenuHolder mDrawFuncHolder;   // 涂鸦管理界面
    @Nullable
    private TextRenderMenuHolder mTextFuncHolder;   // 文字管理界面
    /* 其他不常用功能初始化 */
    private FacePickerMenuHolder mFaceMenuHolder;   // 脸型选择管理界面
    /* 对方的心动图标 */
    @Nullable
    @BindView(R.id.friend_heart_animation_iv)
    ImageView mFriendHeartAnimationIv;
    /* AEC渲染布局 */
    @Nullable
    private AecRenderCoverHolder mRenderHolder;
    /* AEC渲染父布局 */
    private FrameLayout mRlRenderCont;
    /*************************************************
     * 底部布局
     *************************************************/
    /* 控制栏 */
    private RelativeLayout mBotsControl;
    /* 停止录制按钮(进度条) */
    private ProgressBar mBtnRecsStop;
    /* 录制按钮 */
    private ImageView mBtnToRecord;
    /* 镜头翻转按钮 */
    private ImageView mBtnVerseCam;
    /* 打字按钮 */
    private ImageView mBtnPutsText;
    /* 绘画按钮 */
    private ImageView mBtnUsePenAt;
    /* 脸型改变按钮 */
    private ImageView mBtnUseFaceU;
    /* 控制键盘自动上升的布局监听 */
    @Nullable
    private OnKbdChangeListener mKbdListener;
    /* 心动图标 */
    @Nullable
    @BindView(R.id.iv_heart)
    ImageView mHeartIv;
    /**
     * 图标下的文字
     */
    @Nullable
    @BindView(R.id.tv_heart)
    TextView mHeartTv;
    /**
     * 底部心动布局
     */
    @BindView(R.id.rl_heart)
    @Nullable
    RelativeLayout mHeartRl;
    /*************************************************
     * 变量
     *************************************************/
    private Rect mViewVisibleRect;
    /**
     * 录制界面选择弹出框
     */
    @Nullable
    private IntroVideoCtrlDialogHolder mRecIntroHolder;

    /*************************************************
     * REALIZATION
     *************************************************/
    public VideoContentHolder(BaseActivity context, ConverPresenter presenter, CoreFunctionEnum functionState) {
        // The presenter and state are stored before initWhenConstruct runs. mUIHandler is assigned
        // only after that call returns, so nothing run during it can post to the handler.
        super(context);
        this.functionState = functionState;
        this.mPresenter = presenter;
        initWhenConstruct();
        mUIHandler = new UIHandler(this);
    }

    @Override
    public View initView() {
        Log.i(TAG, "已经执行");
        // The repository must exist before getSelfInfo, which reads from it on an IO thread.
        mUserRepository = new CommonUserRepository();
        getSelfInfo();
        /*************************************************
         * 加载自定义布局
         *************************************************/
        View view = View.inflate(context, R.layout.holder_video_function_pannel, null);
        // Fills the @BindView fields (guide text, heart views, user row) from the inflated view;
        // the findViewById lookups below cover the remaining views.
        ButterKnife.bind(this, view);
        // The player and recorder are built before the render cover, and the cover before the text
        // and draw menus, whose listeners write into it.
        initVideoPlayer(view);
        initVideoRecord(view);
        initCanvasLayer(view);
        initEXsTextFunc(view);
        initEXsDrawFunc(view);
        initRecStHolder();
        initIntroHolder();

        /*************************************************
         * 顶部布局
         *************************************************/
        mTopsControl = (RelativeLayout) view.findViewById(R.id.rl_top_controller);
        mTvUsersNick = (TextView) view.findViewById(R.id.tv_user_nike);
        mUserAvatar = (RoundImageView) view.findViewById(R.id.iv_user_avatar);
        mTvTalksDate = (TextView) view.findViewById(R.id.tv_last_talk_date);
        mBtnQuitTalk = (ImageView) view.findViewById(R.id.btn_quit);
        mBtnInDetail = (ImageView) view.findViewById(R.id.btn_detail);
        mBtnQuitPlay = (ImageView) view.findViewById(R.id.btn_quit_player);

        mBtnQuitPlay.setOnClickListener(this);
        mBtnQuitTalk.setOnClickListener(this);
        mBtnInDetail.setOnClickListener(this);
        /*************************************************
         * 底部布局
         *************************************************/
        mBotsControl = (RelativeLayout) view.findViewById(R.id.rl_bottom_controller);
        mBtnRecsStop = (ProgressBar) view.findViewById(R.id.btn_recording);
        mBtnToRecord = (ImageView) view.findViewById(R.id.btn_record);
        mBtnVerseCam = (ImageView) view.findViewById(R.id.btn_verse_camera);
        mBtnPutsText = (ImageView) view.findViewById(R.id.btn_text);
        mBtnUsePenAt = (ImageView) view.findViewById(R.id.btn_pencil);
        mBtnUseFaceU = (ImageView) view.findViewById(R.id.btn_face);

        mBtnToRecord.setOnClickListener(this);
        mBtnRecsStop.setOnClickListener(this);
        mBtnVerseCam.setOnClickListener(this);
        mBtnPutsText.setOnClickListener(this);
        mBtnUsePenAt.setOnClickListener(this);
        mBtnUseFaceU.setOnClickListener(this);
        // mHeartRl and mLlUser are dereferenced here, so the layout must contain rl_heart and
        // ll_user_avatar_nickname.
        mHeartRl.setOnClickListener(this);
        mLlUser.setOnClickListener(this);

        return view;
    }

    /**
     * 填充播放模块的布局
     */
    private void initVideoPlayer(@NonNull View contentView) {
        // Both the finish event and the quit event from the player go to the presenter; the
        // player's root view is placed in fl_player_cont.
        mVDPlayerCont = (FrameLayout) contentView.findViewById(R.id.fl_player_cont);
        mPlayerHolder = new VideoPlayerHolder(context);
        mPlayerHolder.setOnVideoStateListener(new VideoPlayerHolder.OnVideoStateListener() {
            @Override
            public void onVideosFinish() {
                mPresenter.onVideoPlayFinish();
            }
        });
        mPlayerHolder.setmQuitListener(new VideoPlayerHolder.OnExitPlayerListener() {
            @Override
            public void onQuitPlay() {
                mPresenter.onQuitVideoPlayer();
            }
        });
        mVDPlayerCont.addView(mPlayerHolder.getRootView());
    }

    /**
     * 填充录制模块布局
     */
    private void initVideoRecord(@NonNull View contentView) {
        mRecorderCont = (FrameLayout) contentView.findViewById(R.id.fl_recorder_cont);
        mRecordHolder = new VideoRecordSDKHolder(context, true);
        mRecordHolder.setOnRecordStateListener(new VideoRecordSDKHolder.OnRecordStateListener() {
            @Override
            public void onStartReady() {
                // switchRecBtnState posts its change through UIUtils.runInMainThread, so these
                // recorder callbacks can call it from any thread. A start-ready event shows the
                // record button, and a stop-ready event shows the stop progress bar.
                switchRecBtnState(true);
            }

            @Override
            public void onStopsReady() {
                switchRecBtnState(false);
            }

            @Override
            public void onRecordFinish(File mOutputRecFile, File[] mOutputFrame) {
                Log.d("录制结束", "上传封面视频");
                // Hands the video file and frame files to the presenter for upload, then resets
                // the text, drawing and overlay so the next recording starts without them.
                mPresenter.commitVideoToServer(mOutputRecFile, mOutputFrame);

                doRecordFinshAction();
            }
        });
        mRecorderCont.addView(mRecordHolder.getRootView());
    }

    /**
     * 填充渲染图层布局
     */
    private void initCanvasLayer(@NonNull View contentView) {
        mRlRenderCont = (FrameLayout) contentView.findViewById(R.id.fl_render_cont);
        mRenderHolder = new AecRenderCoverHolder(context, mRlRenderCont);
        mRenderHolder.setOnUpdateListener(new AecRenderCoverHolder.OnUpdateListener() {
            @Override
            public void onRenderUpdate(@Nullable Bitmap texture) {
                if (texture != null) {
                    LogUtil.e("show texture:\n    texture width = "
                            + texture.getWidth() + "\n    texture height = "
                            + texture.getHeight() + "\n");
                } else {
                    LogUtil.e("show texture is NULL !!");
                }
                // Every cover redraw passes its bitmap to the recorder as the overlay layer; a
                // null bitmap is logged and passed on unchanged.
                mRecordHolder.setRenderLayer(texture);
            }
        });
        // The cover starts shown; switchFunction later shows it for recording and closes it for
        // playback.
        mRenderHolder.showCover();
    }

    public void getSelfInfo() {
        // Reads the current user from the repository on an IO thread and delivers the result on
        // the main thread. The subscription is registered with RJUnSubHelper under getSubTag. Only
        // a non-null result whose code check succeeds is kept.
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RJUnSubHelper.getInstance().sub(getSubTag(), new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        if (result != null) {
                            if (result.checkCodeSuccess()) {
                                myInfo = result;
                                // This result can land before or after refreshView has room data,
                                // which is why both paths call setMyInfoGone.
                                setMyInfoGone();
                            }
                        }
                    }
                }));
    }

    /**
     * 若是自己的房间,隐藏头像和心动布局
     */
    private void setMyInfoGone() {
        // The null checks let this run before either the user info or the room data is loaded.
        // Example: when the current user's yola id equals the first person's id, the avatar and
        // heart row are hidden and mySelfRoom becomes true.
        if (myInfo != null && data != null && data.getPersons() != null && data.getPersons().get(0) != null && myInfo.getYolaId().equals(data.getPersons().get(0).getYolaId())) {
            mySelfRoom = true;
            mUserAvatar.setVisibility(View.GONE);
            mHeartRl.setVisibility(View.GONE);
        }
    }

    /**
     * 填充功能模块布局
     */
    private void initEXsTextFunc(@NonNull View contentView) {
        // Every text edit is pushed as a string to the render cover. Opening or closing the menu
        // swaps the text button icon and attaches or removes the keyboard listener.
        mFunctionCont = (FrameLayout) contentView.findViewById(R.id.fl_extra_cont);
        mTextFuncHolder = new TextRenderMenuHolder(context, mFunctionCont);
        mTextFuncHolder.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                mRenderHolder.setTextRender(s.toString());
            }
        });
        mTextFuncHolder.setOnStateListene(new TextRenderMenuHolder.OnStateListene() {
            @Override
            public void onFuncState(boolean isOpen) {
                mBtnPutsText.setImageResource(isOpen ?
                        R.drawable.talk_page_text_btn_close : R.drawable.talk_page_text_btn);
                autoKeyboardAdjust(isOpen);
            }
        });
    }

    /**
     * 填充功能模块布局
     */
    private void initEXsDrawFunc(@NonNull View contentView) {
        // Looks up the same fl_extra_cont as the text menu, so both menus share one container.
        // Each drawing change sends its bitmap to the cover, and the isInit flag is not used.
        mFunctionCont = (FrameLayout) contentView.findViewById(R.id.fl_extra_cont);
        mDrawFuncHolder = new DrawRenderMenuHolder(context, mFunctionCont);
        mDrawFuncHolder.addDrawChangedListener(new ScrawlView.DrawChangedListener() {
            @Override
            public void afterDrawChanged(Bitmap scrawl, boolean isInit) {
                mRenderHolder.setScrawlRender(scrawl);
            }
        });
        mDrawFuncHolder.setOnStateListene(new DrawRenderMenuHolder.OnStateListene() {
            @Override
            public void onFuncState(boolean isOpen) {
                mBtnUsePenAt.setImageResource(isOpen ?
                        R.drawable.talk_page_pencil_btn_close : R.drawable.talk_page_pencil_btn);
            }
        });
    }

    /**
     * 填充状态弹出框布局
     */
    private void initRecStHolder() {
        mRecStateHolder = new RecStateDialogHolder(context);
    }

    /**
     * 填充功能引导页布局
     */
    private void initIntroHolder() {
        mRecIntroHolder = new IntroVideoCtrlDialogHolder(context);
    }

    /**
     * 切换按钮rec和stop的状态,showStart为true时显示录制按钮
     */
    private void switchRecBtnState(final boolean showStart) {
        UIUtils.runInMainThread(new MyRunnable() {
            @Override
            public void run() {
                // Clickability and visibility switch together, so exactly one of the record button
                // and the stop bar is shown and tappable.
                mBtnToRecord.setClickable(showStart);
                mBtnRecsStop.setClickable(!showStart);

                mBtnToRecord.setVisibility(showStart ? View.VISIBLE : View.GONE);
                mBtnRecsStop.setVisibility(!showStart ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 录制结束后切换至播放状态后做的事情
     */
    private void doRecordFinshAction() {
        // Closes both menus and restores their button icons, then clears the recorder overlay by
        // passing null. The text is reset, while the draw menu is only closed.
        mTextFuncHolder.closeMenu2();
        mTextFuncHolder.resetText();                                                //清空内容
        mBtnPutsText.setImageResource(R.drawable.talk_page_text_btn);               //切换按钮ui

        mDrawFuncHolder.closeMenu();
        mBtnUsePenAt.setImageResource(R.drawable.talk_page_pencil_btn);             //切换按钮ui

        mRecordHolder.setRenderLayer(null);                                         //清除图层
    }

    private void getMySelfInfo() {

    }

    @Override
    public void refreshView() {
        if (data != null) {
            // Rechecks ownership now that data exists. A type 1 room loads the first person's
            // avatar and makes the user row clickable.
            setMyInfoGone();
            if (data.getType() == 1) {
                ImageLoader.loadCircleImage(context, data.getPersons().get(0).getAvatar(), mUserAvatar);
                mLlUser.setClickable(true);
            }
            roomId = data.getRoomId();
            loadChatUName();
            // Reapplies the stored state so the panel's visibility matches it after each refresh.
            switchFunction(functionState);
            // Type 2 rooms hide the heart row and skip the guidance text and heart setup; all
            // other types go through the else branch.
            if (data.getType() == 2) {
                mHeartRl.setVisibility(View.GONE);
            } else {
                // Room ids added to SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT have had their guidance
                // text shown, so a room gets the text at most once while its id stays in that set.
                // Null or empty text is neither shown nor recorded.
                if (!SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT.contains(roomId) && data.getGuidanceDocument() != null && !data.getGuidanceDocument().equals("")) {
                    mTvGuideDocument.setText(data.getGuidanceDocument());
                    SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT.add(roomId);
                }
                beckoningKey = data.getIsBeckoning();
                // Values 1 and 3 use the plain heart icon, 2 the first filled icon and 4 the
                // second filled variant, each with its own label. Any other value leaves the icon
                // and label as they were.
                switch (beckoningKey) {
                    case 1:
                        mHeartIv.setImageResource(R.mipmap.icon_talk_heart_d);
                        mHeartTv.setText(R.string.heart_it_str);
                        break;
                    case 2:
                        mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s);
                        mHeartTv.setText(R.string.already_heart_str);
                        break;
                    case 3:
                        mHeartIv.setImageResource(R.mipmap.icon_talk_heart_d);
                        mHeartTv.setText(R.string.it_heart_you_str);
                        break;
                    case 4:
                        mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s2);
                        mHeartTv.setText(R.string.each_other_heart_str);
                        break;
                }
                // Builds a one-shot frame animation from the mipmaps heart_1 to heart_23, looked
                // up by name at 50 ms each, so it lasts 23 × 50 = 1150 ms. The HEART_HAS_READ
                // message posted for 1200 ms later hides the view after the last frame.
                if (data.getShowBeckoning() == 1) {
                    //动画
                    AnimationDrawable anim = new AnimationDrawable();
                    for (int i = 1; i <= 23; i++) {
                        int id = (context.getResources().getIdentifier("heart_" + i, "mipmap", context.getPackageName()));
                        Drawable drawable = context.getResources().getDrawable(id);
                        anim.addFrame(drawable, 50);
                    }
                    anim.setOneShot(true);
                    mFriendHeartAnimationIv.setImageDrawable(anim);
                    anim.start();
                    mUIHandler.sendEmptyMessageDelayed(UIHandler.HEART_HAS_READ, 1200);
                }
            }
        }
    }

    private void loadChatUName() {
        // Falls back to a fixed name when the room name is empty. The date is set only when
        // updateTime is non-zero, so a zero leaves the view's current text in place.
        if (!Format.isEmpty(data.getName())) {
            mTvUsersNick.setText(data.getName());
        } else {
            mTvUsersNick.setText("Yola");
        }

        if (data.getUpdateTime() != 0) {
            mTvTalksDate.setText(DateFriendlyUtil.toFriendlyTime(data.getUpdateTime()));
        }
    }


    @Override
    protected void clearAllResource() {
        // onPause first releases the camera or pauses the player according to the state; the child
        // views are detached afterwards.
        onPause();
        ((ViewGroup) view).removeAllViews();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {


            case R.id.btn_quit: //返回
                mPresenter.onBackPressed();
                break;
            case R.id.ll_user_avatar_nickname: // 进入用户资料卡页面
                // In the user's own room, tapping the profile row does nothing.
                if (!mySelfRoom) {
                    mPresenter.openPersonalData();
                }
                break;
            case R.id.btn_detail: //打开详情页面
                // Type 2 opens the talk detail and type 1 the single detail; other types do
                // nothing.
                if (data.getType() == 2) {
                    mPresenter.openTalkDetail();
                } else if (data.getType() == 1) {
                    mPresenter.openSiglDetail();
                }
                break;
            case R.id.btn_quit_player: //返回(视频播放)
                // Pauses the player before telling the presenter to leave playback.
                mPlayerHolder.pauseVideo();
                mPresenter.onQuitVideoPlayer();
                break;
            case R.id.rl_heart:
                // Only states 1 and 3 send a heart to the presenter, and the icon and label switch
                // to the look of state 2 or state 4. Taps in other states only animate.
                if (beckoningKey == 1) {
                    mPresenter.clickBeckoning(roomId);
                    mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s);
                    mHeartTv.setText(context.getResources().getString(R.string.already_heart_str));
                } else if (beckoningKey == 3) {
                    mPresenter.clickBeckoning(roomId);
                    mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s2);
                    mHeartTv.setText(context.getResources().getString(R.string.each_other_heart_str));
                }
                // Shrinks the icon toward half size around its own centre.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.scaleCurrentDuration(500);
                mHeartIv.startAnimation(animation);
                break;
            case R.id.btn_record:
                mTvGuideDocument.setVisibility(View.GONE);
                // Any exception from startRecord or from the intro update is reported as a
                // microphone permission toast. The guide text is already hidden, even if recording
                // fails.
                try {
                    startRecord();
                    mRecIntroHolder.introStopRecord();
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), "请检查麦克风权限", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.btn_recording:
                Log.i("录像结束操作", "1");
                stopRecord();
                mRecIntroHolder.hideRecordIntro();
                break;
            case R.id.btn_verse_camera:
                verseCamera();
                break;
            case R.id.btn_face:
                mPresenter.openFaceMenu(true);
                break;
            case R.id.btn_text:
                // Toggling the menu fires its state listener, which swaps the icon and handles the
                // keyboard listener.
                mTextFuncHolder.toggleShow();
                break;
            case R.id.btn_pencil:
                mDrawFuncHolder.toggleShow();
                break;
        }
    }

    ///////////////////////////////功能选择控制功能///////////////////////////////////////////////////

    public synchronized void switchFunction(@NonNull CoreFunctionEnum functionState) {
        // Returns before storing the state when the view has not been built, so an early call
        // leaves functionState unchanged. Recording shows the bottom bar, exit button, recorder
        // and menus, shows the cover and opens the camera. Playback hides those, shows the player
        // and its quit button, closes the cover and the record intro, and releases the camera.
        // Both states close the face menu.
        if (view == null) return;
        this.functionState = functionState;
        switch (functionState) {
            case VIDEO_RECORDER:    //录制态
                setDetailVisiblity(View.VISIBLE);
                mBotsControl.setVisibility(View.VISIBLE);

                mBtnQuitTalk.setVisibility(View.VISIBLE);
                mBtnQuitPlay.setVisibility(View.GONE);
                mRecorderCont.setVisibility(View.VISIBLE);
                mVDPlayerCont.setVisibility(View.INVISIBLE);
                mFunctionCont.setVisibility(View.VISIBLE);

                mRenderHolder.showCover();
                mRecordHolder.openCamera(0);

                mPresenter.openFaceMenu(false);
                break;

            case VIDEO_PLAYER:    //播放态
                setDetailVisiblity(View.GONE);
                mBotsControl.setVisibility(View.GONE);

                mBtnQuitTalk.setVisibility(View.GONE);
                mBtnQuitPlay.setVisibility(View.VISIBLE);
                mRecorderCont.setVisibility(View.INVISIBLE);
                mVDPlayerCont.setVisibility(View.VISIBLE);
                mFunctionCont.setVisibility(View.GONE);

                mRenderHolder.closeCover();
                mRecIntroHolder.hideRecordIntroWithoutStore();
                mRecordHolder.releaseCamera();
                mPresenter.openFaceMenu(false);
                break;
        }
    }

    private void setDetailVisiblity(int visible) {
        // Only room types 1 and 2 have a detail button; for other types, or when data is null, its
        // visibility is left as it is.
        if (data != null && (data.getType() == 2 || data.getType() == 1)) {
            mBtnInDetail.setVisibility(visible);
        }
    }


    ///////////////////////////////视频播放控制功能///////////////////////////////////////////////////

    /**
     * 欲播放视频,加载等待动画
     */
    public void showLoadingTip(@NonNull VideoInfo videoInfo) {
        // Each playback method first switches to the playback state, so calling any of them leaves
        // recording and releases the camera.
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.showLoadingTip(videoInfo.getCoverUrl());
    }

    /**
     * 欲播放视频,设置视频路径
     */
    public void setVideo(VideoInfo videoInfo, @NonNull String videoUrl) {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.setVideo(videoUrl);
    }

    /**
     * 欲播放视频,开始播放
     */
    public void startVideo() {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.startVideo();
    }

    /**
     * 视频播放暂停
     */
    public void pauseVideo() {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.pauseVideo();
    }

    public void toggleKeyBoard() {
        if (mTextFuncHolder != null) {
            // Closes the text menu through closeMenu2 when that holder exists.
            mTextFuncHolder.closeMenu2();
        }
    }
    ///////////////////////////////录制功能控制///////////////////////////////////////////////////
    //开始录制

    public void startRecord() {
        // Does nothing while the presenter reports the user as blocked. Otherwise it hides the
        // exit and detail buttons during recording and shows the recording dialog; stopRecord
        // restores them.
        if (!mPresenter.checkIsBlocked()) {
            mBtnQuitTalk.setVisibility(View.GONE);
            setDetailVisiblity(View.GONE);
            mRecordHolder.startRecord();
            mRecStateHolder.showDialog();
        }
    }

    //停止录制
    public void stopRecord() {
        // Restores the buttons and closes the dialog without checking whether a recording was
        // started.
        mBtnQuitTalk.setVisibility(View.VISIBLE);
        setDetailVisiblity(View.VISIBLE);
        mRecordHolder.stopRecord();
        mRecStateHolder.closeDialog();
    }

    //翻转录制镜头
    public void verseCamera() {
        mRecordHolder.verseCamera();
    }

    //设置美脸模式
    public void setFaceMod(@NonNull FaceInfo faceInfo) {
        mRecordHolder.setFaceMod(faceInfo);
    }

    ///////////////////////////////自适应Keyboard控制功能///////////////////////////////////////////////////
    private void autoKeyboardAdjust(boolean isOpen) {
        // Opening attaches the listener through the handler after 200 ms, while closing removes it
        // at once.
        if (isOpen) {
            mUIHandler.sendEmptyMessageDelayed(UIHandler.REGIST_KEY_BOARD, 200);
        } else {
            unregisterKeyboardListener();
        }
    }

    /**
     * On each layout pass, measures how far the keyboard reaches into the screen and closes the
     * text menu once it no longer covers any part of it.
     */
    private class OnKbdChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            view.getWindowVisibleDisplayFrame(mViewVisibleRect);
            int screenHeight = UIUtils.getScreenHeight();

            // btmHdrHeight is the screen space below this view, and keybrdHeight is the space
            // below the visible window frame. Example: screen 1920, view bottom 1800 and frame
            // bottom 1100 give 120, 820 and a bottomMargin of 700.
            int btmHdrHeight = screenHeight - view.getBottom();
            int keybrdHeight = screenHeight - mViewVisibleRect.bottom;
            int bottomMargin = keybrdHeight - btmHdrHeight;

            RelativeLayout.LayoutParams CtParams = (RelativeLayout.LayoutParams) mBotsControl.getLayoutParams();

            LogUtil.e("IME", "keybrdHeight :" + keybrdHeight);

            // Because both sides of the && require keybrdHeight <= 0, the menu closes only when
            // nothing below the visible frame is hidden; the bottomMargin comparison does not
            // change the outcome.
            if ((keybrdHeight <= 0 || CtParams.bottomMargin == bottomMargin) && keybrdHeight <= 0) {
                mTextFuncHolder.closeMenu();
            }
        }

    }

    /**
     * Reuses an existing listener and allocates the Rect it writes into before attaching, so the
     * first layout callback has a Rect to fill.
     */
    private void registerKeyboardListner() {
        if (mKbdListener == null) {
            mKbdListener = new OnKbdChangeListener();
        }
        mViewVisibleRect = new Rect();
        mBotsControl.getViewTreeObserver().addOnGlobalLayoutListener(mKbdListener);
    }

    private void unregisterKeyboardListener() {
        // The listener is dropped after removal, so the next open builds a new one.
        mBotsControl.getViewTreeObserver().removeOnGlobalLayoutListener(mKbdListener);
        mKbdListener = null;
    }

    ///////////////////////////////一些功能接口///////////////////////////////////////////////////

    /**
     * 第一次进入页面需要初始化的数据
     */
    public void firstInitData() {
        mPresenter.firstInitSelfInfo();
    }

    public void setRoomName(String roomName) {
        // Needs data to be set; the new name appears on the next refreshView through
        // loadChatUName.
        data.setName(roomName);
    }

    public void showRecordControl(boolean isShow) {
        // Has an effect only in the recording state; hiding uses INVISIBLE, so the bar keeps its
        // space.
        if (functionState == CoreFunctionEnum.VIDEO_RECORDER) {
            mBotsControl.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public void onResume() {
        // Shows the intro dialog every time. In playback it restarts the video and asks the
        // presenter for the blurred background; recording needs nothing else here.
        mRecIntroHolder.showDialog();
        switch (functionState) {
            case VIDEO_RECORDER:
                break;
            case VIDEO_PLAYER:
                mPlayerHolder.startVideo();
                //激活播放器高斯背景
                mPresenter.showPlayerBlurCover();
                break;
        }
    }

    public void onPause() {
        // Recording releases the camera; playback pauses the video and has the presenter reset its
        // history list. The intro holder is paused in both cases.
        switch (functionState) {
            case VIDEO_RECORDER:
                mRecordHolder.releaseCamera();
                break;
            case VIDEO_PLAYER:
                mPlayerHolder.pauseVideo();
                mPresenter.resetHistoryList();
                break;
        }
        mRecIntroHolder.onPause();
    }

    public void onStop() {
        // Forwards only to the draw menu, when it exists.
        if (mDrawFuncHolder != null) {
            mDrawFuncHolder.onStop();
        }
    }

    public void onDestroy() {
        // Restores the exit button, finishes any recording and closes the recording dialog. The
        // finish listener is cleared before the player stops, so the presenter stops receiving
        // finish events from it, and the draw menu and player are destroyed last.
        mBtnQuitTalk.setVisibility(View.VISIBLE);
        mRecordHolder.stopRecordToFinish();
        if (mRecStateHolder != null) {
            mRecStateHolder.closeDialog();
        }
        if (mPlayerHolder != null) {
            mPlayerHolder.setOnVideoStateListener(null);
            mPlayerHolder.stopVideo();
        }

        if (mDrawFuncHolder != null) {
            mDrawFuncHolder.onDestroy();
        }

        if (mPlayerHolder != null) {
            mPlayerHolder.onDestroy();
        }
    }

}
