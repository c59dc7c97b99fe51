/*
 * Drives the video panel of a stranger chat, switching one layout between a camera recorder with
 * text, drawing and render overlays and a video player. refreshView reads the bound StrangerRoom
 * to set the heart state, work out the current round from the video list, start a countdown once
 * and play a one-shot heart animation. It then applies the current mode through switchFunction,
 * which does nothing until the holder's view exists. Recorded files go from the record holder's
 * finish callback to the presenter's upload. Overlay text and scrawl bitmaps pass through the
 * render holder into the recorder. onResume, onPause and onDestroy release the camera, player and
 * timers according to functionState.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.imageview.RoundImageView;
import com.solrino.www.uxinott.base.selfdefined.imageview.ScrawlView;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.strangerchat.bean.StrangerRoom;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.dialog.SCUserDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.AecRenderCoverHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.DrawRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.TextRenderMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.constraint.SimpleTextWatcher;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoPlayerHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoRecordSDKHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.reccover.RecStateDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.modules.userpage.activity.UserPageActivity;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.MarqueeTextView;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 匿名聊天视频内容面板
 */

public class SCVideoContentHolder extends BaseHolder<StrangerRoom> implements View.OnClickListener {
    /**
     * Made visible in refreshView only once mRound reaches 4 or more.
     */
    private RoundImageView mUserAvatar;
    private FacePickerMenuHolder mFaceMenuHolder;

    private TextRenderMenuHolder mTextFuncHolder;
    private DrawRenderMenuHolder mDrawFuncHolder;

    /**
     * Created lazily in registerKeyboardListner and reused by later registrations while the
     * reference is kept.
     */
    private OnKbdChangeListener mKbdListener;
    /**
     * Filled by getWindowVisibleDisplayFrame on each layout pass; its bottom edge gives the
     * keyboard height.
     */
    private Rect mViewVisibleRect;
    private RelativeLayout mBotsControl;

    /**
     * Current panel mode, read by switchFunction, onResume and onPause. The constructor assigns it
     * only for square types 0, 1, 2 and 5, and once it holds VIDEO_PLAYER_ONLY, switchFunction
     * never replaces it.
     */
    private CoreFunctionEnum functionState;
    private FrameLayout mOL_PlayerCont;
    private FrameLayout mOL_RecorderCont;
    private FrameLayout mFrmLExtrasCont;
    private FrameLayout mFrmLRenderCont;
    private VideoPlayerHolder mPlayerHolder;

    private VideoRecordSDKHolder mRecordHolder;
    private RelativeLayout mTopsControl;

    private AecRenderCoverHolder mRenderHolder;

    private ImageView mBtnQuitTalk;//退出聊天
    private ImageView mBtnToRecord;//开始录制
    private ProgressBar mBtnRecsStop;//结束录制
    private ImageView mBtnQuitPlay;//退出播放

    private TextView mTvUserNicks;//用户昵称

    private ImageView mBtnVerseCam;//切换摄像头
    private ImageView mBtnPutsText;//添加文字
    private ImageView mBtnUsePenAt;//使用画笔
    private ImageView mBtnUseFaceU;
    private OnRecordStartListener mOnRecordStartListener;

    private RecStateDialogHolder mRecStateHolder;

    /**
     * Static, so every instance shares it; this class only sets it to true, in the stop-recording
     * click.
     */
    public static boolean isSuccess = false;//是否发布成功
    private static Handler handler;

    /**
     * Friend dialog shown at most once per room key, when the round reaches exactly 4.
     */
    private final @NonNull SCUserDialogHolder mSquareerDialog;
    /**
     * -2 selects the greeting-video mode: it hides the detail button and heart area, forces a
     * fixed title, and skips the round calculation and guidance text.
     */
    private final int fromType;
    /**
     * 0 makes the countdown run the whole start-to-end span; any other value counts down to the
     * end time from now and allows the guidance text.
     */
    private final int isOverTurn;
    private int mSquareType;//当前广场类型

    @Nullable
    @BindView(R.id.iv_heart)
    ImageView mHeartIv;

    @Nullable
    @BindView(R.id.tv_heart)
    TextView mHeartTv;

    @Nullable
    @BindView(R.id.rl_heart)
    RelativeLayout mHeartRl;

    @Nullable
    @BindView(R.id.heart_animation_iv)
    ImageView mHeartAnimationIv;

    @BindView(R.id.tv_guide_document)
    MarqueeTextView mTvGuideDocument;

    @BindView(R.id.ll_user_infor)
    LinearLayout mLlUserInfor;

    private RoomInfo roomInfor;
    private UserInfo mCurrentUserInfo;
    /**
     * Heart state from the user record. A heart can be sent only in states 1 and 3, and a
     * successful server reply moves 1 to 2 and 3 to 4, so a repeated click no longer sends
     * anything.
     */
    private int beckoningKey;
    /**
     * Room id from the room info, or 0 when the room is missing; it is used as the key of the
     * shared set of rooms whose guidance has already been shown.
     */
    private long roomId = 0;

    private ImageView mBtnInDetail;

    /**
     * Countdown length in milliseconds, computed once in setUserInfor.
     */
    private long recLen;

    private TimerTask timertask;

    /**
     * Set in refreshView, passed to the record holder and sent along with every upload.
     */
    private int mRound = 0;//轮数
    /**
     * Keeps the countdown timer from being created more than once for this holder.
     */
    private boolean isFirst = true;
    private StrangerChatPresenter mPresenter;

    private MyCountDownTimer mMyCountDownTimer;
    private TextView mTvCountDown;

    public SCVideoContentHolder(BaseActivity context, @NonNull StrangerChatPresenter presenter, int isOverTurn, int squareType, int type) {


        super(context);

        this.context = context;
        this.mPresenter = presenter;
        // The tag is later used in onDestroy to unsubscribe everything the presenter registered
        // under it.
        mPresenter.setSubTag("sc_video_content_pre");
        fromType = type;
        this.isOverTurn = isOverTurn;
        mSquareType = squareType;
        // Every listed square type picks the recorder mode, so a new square type needs a case here
        // or functionState stays unassigned.
        switch (mSquareType) {
            case 0:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
            case 1:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
            case 2:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
            case 5:
                functionState = CoreFunctionEnum.VIDEO_RECORDER;
                break;
        }
        presenter.setOnUserInfoGetListener(new StrangerChatPresenter.OnUserInfoGetListener() {
            @Override
            public void onUserInfoGet(UserInfo userInfo) {
                mCurrentUserInfo = userInfo;
            }
        });

        initWhenConstruct();

        mSquareerDialog = new SCUserDialogHolder(context, mPresenter);
    }

    @Override
    public void init() {

        // The reply only advances beckoningKey; the icon and label were already changed
        // optimistically in the click handler.
        mPresenter.setOnHeartChangeListener(new StrangerChatPresenter.OnHeartChangeListener() {

            @Override
            public void onHeartChangeFinish(@Nullable CommonStringResult heartChange) {
                if (heartChange == null) return;
                boolean success = heartChange.isSuccess();
                if (success) {
                    if (beckoningKey == 1) {
                        beckoningKey = 2;
                    } else if (beckoningKey == 3) {
                        beckoningKey = 4;
                    }
                }
            }
        });
    }

    /**
     * Does nothing if called before the text menu has been built.
     */
    public void toggleKeyBoard() {
        if (mTextFuncHolder != null)
            mTextFuncHolder.closeMenu2();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_video_function_pannel_square, null);
        ButterKnife.bind(this, view);
        initVideoPlayer(view);

        // The recorder is built before the canvas layer because the render holder's update
        // callback forwards every texture to mRecordHolder.
        initVideoRecord(view, fromType);

        initCanvasLayer(view);

        // Both the text and drawing menus write into mRenderHolder, so they are initialised after
        // initCanvasLayer.
        initEXsTextFunc(view);

        initEXsDrawFunc(view);

        initRecStHolder();

        mTopsControl = (RelativeLayout) view.findViewById(R.id.rl_top_controller);
        mTvCountDown = (TextView) view.findViewById(R.id.tv_contract_time);

        mBtnQuitTalk = (ImageView) view.findViewById(R.id.btn_quit);
        mBtnInDetail = (ImageView) view.findViewById(R.id.btn_detail);
        mBtnQuitPlay = (ImageView) view.findViewById(R.id.btn_quit_player);

        mTvUserNicks = (TextView) view.findViewById(R.id.tv_user_nick);
        mUserAvatar = (RoundImageView) view.findViewById(R.id.iv_user_avatar);

        // In greeting mode there is no partner to open or heart, so both entry points are hidden
        // before any refresh.
        if (fromType == -2) {
            mBtnInDetail.setVisibility(View.GONE);
            mHeartRl.setVisibility(View.GONE);
        }

        // Every button below goes to the single onClick switch, keyed by view id.
        mBtnQuitPlay.setOnClickListener(this);
        mBtnQuitTalk.setOnClickListener(this);
        mBtnInDetail.setOnClickListener(this);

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
        mLlUserInfor.setOnClickListener(this);

        return view;
    }

    @Override
    protected void clearAllResource() {

    }

    private void initVideoPlayer(@NonNull View view) {
        mOL_PlayerCont = (FrameLayout) view.findViewById(R.id.fl_player_cont);
        mPlayerHolder = new VideoPlayerHolder(context);
        // The player reports the end of playback to the presenter, which decides what plays next.
        mPlayerHolder.setOnVideoStateListener(new VideoPlayerHolder.OnVideoStateListener() {

            @Override
            public void onVideosFinish() {
                mPresenter.onVideoPlayFinish();
            }
        });
        mPlayerHolder.setmQuitListener(new VideoPlayerHolder.OnExitPlayerListener() {
            @Override
            public void onQuitPlay() {

                // Does the same as tapping btn_quit_player: pause first, then let the presenter
                // leave the player.
                mPlayerHolder.pauseVideo();
                mPresenter.onQuitVideoPlayer();

            }
        });
        mOL_PlayerCont.addView(mPlayerHolder.getRootView());
    }

    /**
     * 对方昵称
     *
     * @param name
     */
    public void setNickName(String name) {
        // Greeting mode always shows the fixed title in place of the partner's name.
        if (fromType == -2)
            mTvUserNicks.setText("录制打招呼视频");
        else
            mTvUserNicks.setText(name);
    }

    private void initVideoRecord(@NonNull View view, final int fromType) {
        mOL_RecorderCont = (FrameLayout) view.findViewById(R.id.fl_recorder_cont);
        mRecordHolder = new VideoRecordSDKHolder(context, false);
        mRecordHolder.setOnRecordStateListener(new VideoRecordSDKHolder.OnRecordStateListener() {

            // Exactly one of the record and stop buttons is shown at a time, following the
            // recorder's readiness callbacks.
            @Override
            public void onStartReady() {
                switchRecBtnState(true);
            }

            @Override
            public void onStopsReady() {
                switchRecBtnState(false);
            }

            @Override
            public void onRecordFinish(File mOutputRecFile, File[] mFrameFile) {
                Log.d("********", "commitImgToServer");
                // The upload carries the mode, the room id narrowed to int and the current round;
                // the overlays are then reset so the next take starts without the old text or
                // scrawl.
                mPresenter.commitImgToServer(mOutputRecFile, fromType, (int) roomId, mRound);
                doRecordFinshAction();
            }
        });

        mOL_RecorderCont.addView(mRecordHolder.getRootView());
    }

    /**
     * 初始化渲染图层
     *
     * @param view
     */
    private void initCanvasLayer(@NonNull View view) {

        mFrmLRenderCont = (FrameLayout) view.findViewById(R.id.fl_render_cont);

        mRenderHolder = new AecRenderCoverHolder(context, mFrmLRenderCont);
        mRenderHolder.setSubTag("sc_video_render_holder");
        // Each composited overlay bitmap, including null, is handed to the recorder as its render
        // layer; doRecordFinshAction also passes null to drop the layer.
        mRenderHolder.setOnUpdateListener(new AecRenderCoverHolder.OnUpdateListener() {

            @Override
            public void onRenderUpdate(@Nullable Bitmap texture) {

                if (texture != null) {
                    LogUtil.e("show texture:" + "\n" +
                            "    texture width = " + texture.getWidth() + "\n" +
                            "    texture height = " + texture.getHeight() + "\n");
                } else {
                    LogUtil.e("show texture is NULL !!");
                }
                mRecordHolder.setRenderLayer(texture);
            }
        });
        mRenderHolder.showCover();
    }

    /**
     * 初始化文字编辑菜单
     *
     * @param view
     */
    private void initEXsTextFunc(@NonNull View view) {
        mFrmLExtrasCont = (FrameLayout) view.findViewById(R.id.fl_extra_cont);
        mTextFuncHolder = new TextRenderMenuHolder(context, mFrmLExtrasCont);
        // Every edit re-renders the whole text layer from the current string.
        mTextFuncHolder.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                mRenderHolder.setTextRender(s.toString());
            }
        });

        // Opening the menu swaps the icon to its close form and starts watching the keyboard;
        // closing restores it and drops the watcher.
        mTextFuncHolder.setOnStateListene(new TextRenderMenuHolder.OnStateListene() {

            @Override
            public void onFuncState(boolean open) {
                mBtnPutsText.setImageResource(open ? R.drawable.talk_page_text_btn_close : R.drawable.talk_page_text_btn);
                autoKeyboardAdjust(open);
            }
        });
    }

    /**
     * 初始化画笔编辑菜单
     *
     * @param view
     */
    private void initEXsDrawFunc(@NonNull View view) {
        // Shares fl_extra_cont with the text menu, so both menus live in the same container.
        mFrmLExtrasCont = (FrameLayout) view.findViewById(R.id.fl_extra_cont);
        mDrawFuncHolder = new DrawRenderMenuHolder(context, mFrmLExtrasCont);
        // Only the scrawl bitmap is forwarded; the isInit flag is not used here.
        mDrawFuncHolder.addDrawChangedListener(new ScrawlView.DrawChangedListener() {
            @Override
            public void afterDrawChanged(Bitmap scrawl, boolean isInit) {
                mRenderHolder.setScrawlRender(scrawl);
            }
        });
        mDrawFuncHolder.setOnStateListene(new DrawRenderMenuHolder.OnStateListene() {
            @Override
            public void onFuncState(boolean open) {
                mBtnUsePenAt.setImageResource(open ? R.drawable.talk_page_pencil_btn_close : R.drawable.talk_page_pencil_btn);
            }
        });
    }

    /**
     * 初始化录制状态提示
     */
    private void initRecStHolder() {
        mRecStateHolder = new RecStateDialogHolder(context);
    }

    private void switchRecBtnState(final boolean showStart) {
        Log.d("clearAllResource =", "3");
        // Posted to the main thread so the button changes happen there whichever thread the
        // recorder callback runs on; showStart true shows the record button and hides the stop
        // progress, and false does the reverse.
        UIUtils.runInMainThread(new MyRunnable() {

            @Override
            public void run() {
                mBtnToRecord.setClickable(showStart);
                mBtnRecsStop.setClickable(!showStart);
                mBtnToRecord.setVisibility(showStart ? View.VISIBLE : View.GONE);
                mBtnRecsStop.setVisibility(!showStart ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void doRecordFinshAction() {

        // Closes both overlay menus, clears the text, restores both icons and removes the render
        // layer from the recorder.
        mTextFuncHolder.closeMenu();
        mTextFuncHolder.resetText();

        mBtnPutsText.setImageResource(R.drawable.talk_page_text_btn);

        mDrawFuncHolder.closeMenu();
        mBtnUsePenAt.setImageResource(R.drawable.talk_page_pencil_btn);

        mRecordHolder.setRenderLayer(null);
    }

    @OnClick({R.id.iv_heart})
    public void OnClick() {
        // Only states 1 and 3 send a heart; the icon and label change before the presenter
        // answers, and the server reply advances beckoningKey in the listener set up in init.
        if (beckoningKey == 1) {

            mPresenter.clickHeart(roomId);
            mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s);
            mHeartTv.setText(context.getResources().getString(R.string.already_heart_str));
        } else if (beckoningKey == 3) {

            mPresenter.clickHeart(roomId);
            mHeartIv.setImageResource(R.mipmap.icon_talk_heart_s2);
            mHeartTv.setText(context.getResources().getString(R.string.each_other_heart_str));
        }

        // Shrinks the heart to half size about its centre; it plays on every click, even when no
        // heart is sent.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.scaleCurrentDuration(500);
        mHeartIv.startAnimation(animation);
    }

    @Override
    public void refreshView() {
        // Needs both the bound room and a context; otherwise the refresh is skipped.
        if (data == null || context == null) return;

        List<SCVideoInfo> videos = data.getVideo();
        UserInfo user = data.getUser();

        if (user != null) {
            beckoningKey = user.getIsBeckoning();
            // 1 and 3 show the outline icon, 2 and 4 the filled ones, with labels for sent,
            // received and mutual hearts.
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

            if (videos != null && fromType != -2) {
                // The list is reversed only for the search and reversed back at the end, so the
                // bound data keeps its order and the search effectively starts from the original
                // last element.
                Collections.reverse(videos);

                // When the user differs from the creator, the first non-creator video in reversed
                // order sets the round, and round 0 is bumped to 1. For example, reversed rounds
                // [3 by creator, 2 by other] give mRound 2.
                if (user.getId() != data.getCreateUserId()) {
                    for (int k = 0; k < videos.size(); k++) {
                        if (data.getCreateUserId() != videos.get(k).getUserId()) {
                            mRound = videos.get(k).getRound();
                            if (mRound == 0)
                                mRound++;
                            mRecordHolder.setRound(mRound);
                            Log.d("mRound=", mRound + "房间创建者");
                            break;
                        }
                    }
                } else {
                    // When the user is the creator, the round is one past that of the first
                    // creator video in reversed order; a latest creator video with round 2 gives
                    // mRound 3.
                    for (int j = 0; j < videos.size(); j++) {
                        if (data.getCreateUserId() == videos.get(j).getUserId()) {
                            mRound = videos.get(j).getRound() + 1;
                            mRecordHolder.setRound(mRound);

                            Log.d("mRound=", mRound + "被翻到的人");
                            break;
                        }
                    }
                }

                // From round 4 on, the partner's avatar shows and the info row becomes clickable,
                // opening their user page.
                if (mRound >= 4) {
                    mUserAvatar.setVisibility(View.VISIBLE);
                    mLlUserInfor.setClickable(true);
                }

                if (mRound == 4) {
                    // The key is the numeric sum of creator id and room creation time turned into
                    // a string; creator 7 and time 1000 give "1007". The flag is saved with apply,
                    // so later refreshes in the same room skip the dialog.
                    final SharedPreferences sp = context.getSharedPreferences("addFriend", Context.MODE_PRIVATE);
                    String key = "" + (data.getCreateUserId() + data.getRoom().getCreateTime());
                    boolean isShow = sp.getBoolean(key, false);
                    Log.d("addFriend", "execute");
                    if (!isShow) {
                        mSquareerDialog.checkShow(data.getUser());
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(key, true);
                        editor.apply();
                    }
                }
                Collections.reverse(videos);
            }
        }

        roomInfor = data.getRoom();
        if (roomInfor != null) {
            // The room id goes through an int cast before being stored in the long field.
            roomId = (int) roomInfor.getRoomId();

            Log.d("IS_SHOW_GUIDANCE=", SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT + "");

            //显示引导文字
            if (isOverTurn != 0 && fromType != -2) {
                showGuidanceDocument();
            }

            // 心动动画显示
            if (roomInfor.getShowBeckoning() == 1) {
                // 23 frames named heart_1 to heart_23 at 50 ms each last 1150 ms, so the hide
                // posted at 1200 ms comes just after the one-shot animation ends.
                AnimationDrawable anim = new AnimationDrawable();
                for (int i = 1; i <= 23; i++) {
                    int id = context.getResources().getIdentifier("heart_" + i, "mipmap", context.getPackageName());
                    Drawable drawable = context.getResources().getDrawable(id);
                    anim.addFrame(drawable, 50);
                }

                anim.setOneShot(true);
                mHeartAnimationIv.setImageDrawable(anim);
                anim.start();
                // 动画播完后隐藏并标记心动已读
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mHeartAnimationIv.setVisibility(View.GONE);

                        // Marks the heart as read only after the animation has had time to play.
                        mPresenter.setBeckoningRead();
                        Log.d("心动已读", "*********0");
                    }
                }, 1200);
            }
        } else {
            roomId = 0;
        }

        // Each refresh reapplies the current mode, so resuming restores the matching controls.
        setUserInfor();
        switchFunction(functionState);
    }

    /**
     * 显示引导文字
     */
    public void showGuidanceDocument() {
        // The shared set holds room ids whose guidance has been shown. A missing or empty text
        // does not add the id, so a later refresh can still show the text.
        if (data != null && data.getRoom() != null && !SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT.contains(roomId)) {
            if (data.getRoom().getGuidanceDocument() != null && !data.getRoom().getGuidanceDocument().equals("")) {
                mTvGuideDocument.setText(data.getRoom().getGuidanceDocument());
                SystemConfig.IS_SHOW_GUIDANCE_DOCUMENT.add(roomId);
            }
        }
    }

    public void setRoomInfor(RoomInfo roomInfor) {
        // Does nothing until data has been bound; the new room only shows after the next
        // refreshView.
        if (data != null)
            data.setRoom(roomInfor);
    }

    private void setUserInfor() {
        // Called from refreshView after its null check, so data is non-null here.
        if (data.getUser() != null) {
            mTvUserNicks.setText(data.getUser().getUserName());
            ImageLoader.loadCircleImage(context, data.getUser().getAvatar(), mUserAvatar);
            if (isFirst) {
                // Times are in seconds. With start 100 and end 400, mode 0 gives 300000 ms
                // (05:00); otherwise the remaining time is the end time in ms minus the current
                // clock.
                if (isOverTurn == 0)
                    recLen = (data.getEndTime() - data.getStartTime()) * 1000L;
                else
                    recLen = data.getEndTime() * 1000L - System.currentTimeMillis();

                mMyCountDownTimer = new MyCountDownTimer(recLen, 1000);
                mMyCountDownTimer.start();
                isFirst = false;
            }

        } else {
            mTvUserNicks.setText("Yola");
        }

        // Runs last so greeting mode overrides any name set above.
        if (fromType == -2) {
            mTvUserNicks.setText("录制打招呼视频");
        }
    }

    private void loadVideoInfo(@Nullable SCVideoInfo videoInfo) {
        if (mSquareType == 2 || mSquareType == 0) {
            if (videoInfo == null) return;
            if (!Format.isEmpty(videoInfo.getSquareName())) {

            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                exitRoom();
                break;

            case R.id.btn_detail:
                mPresenter.openSingleDetail();
                break;
            case R.id.btn_quit_player:
                mPlayerHolder.pauseVideo();
                mPresenter.onQuitVideoPlayer();
                break;

            // Starting a recording permanently hides the guidance text for this panel.
            case R.id.btn_record:
                //取消引导文件
                mTvGuideDocument.setVisibility(View.GONE);

                startRecord();
                break;

            case R.id.btn_recording:
                // The static flag is set before stopRecord, so it is true even if the upload later
                // fails.
                isSuccess = true;
                stopRecord();
                break;

            case R.id.btn_verse_camera:
                verseCamera();
                break;

            case R.id.btn_face:
                // The face menu is opened through the presenter, not by this holder.
                mPresenter.openFaceMenu(true);
                break;

            case R.id.btn_text:
                mTextFuncHolder.toggleShow();
                break;

            case R.id.btn_pencil:
                mDrawFuncHolder.toggleShow();
                break;

            case R.id.ll_user_infor:
                if (data != null && data.getUser() !=null)
                    UserPageActivity.startActivity(context, data.getUser());
                break;
            default:
                break;
        }
    }

    private void exitRoom() {

        // Reports RESULT_OK to the hosting activity before the presenter handles the back action,
        // then stops the timers.
        context.setResult(Activity.RESULT_OK);
        mPresenter.onBackPressed();
        if (timertask != null) {
            timertask.cancel();
        }
        if (mMyCountDownTimer != null)
            mMyCountDownTimer.cancel();
        Log.d("clearAllResource =", "2");
    }

    public synchronized void switchFunction(CoreFunctionEnum functionState) {

        if (view == null) {
            return;
        }

        // VIDEO_PLAYER_ONLY is sticky: in that mode a request for VIDEO_PLAYER, as startVideo
        // makes, still runs the player-only branch.
        if (this.functionState != CoreFunctionEnum.VIDEO_PLAYER_ONLY) {
            this.functionState = functionState;
        }
        Log.d("this.functionState", this.functionState + "");

        switch (this.functionState) {
            case VIDEO_RECORDER:
                // Recorder mode clears the presenter's history, closes the face menu, shows the
                // bottom controls and overlays, reopens the camera and reapplies the current
                // round.
                mPresenter.resetHistoryList();
                mPresenter.openFaceMenu(false);

                mBotsControl.setVisibility(View.VISIBLE);
                mBtnQuitTalk.setVisibility(View.VISIBLE);
                mBtnQuitPlay.setVisibility(View.GONE);

                mOL_RecorderCont.setVisibility(View.VISIBLE);
                mOL_PlayerCont.setVisibility(View.INVISIBLE);
                mTvUserNicks.setVisibility(View.VISIBLE);

                mPresenter.switch2RecordFinish();

                mFrmLExtrasCont.setVisibility(View.VISIBLE);

                mRenderHolder.showCover();
                mRecordHolder.openCamera(5);
                mRecordHolder.setRound(mRound);
                // The detail button is restored here because player modes hide it; greeting mode
                // keeps it hidden.
                if (fromType != -2)
                    mBtnInDetail.setVisibility(View.VISIBLE);


                break;

            case VIDEO_PLAYER:
                // Player mode hides recording controls and overlays, shows only the quit-player
                // button and removes the render cover.
                mBotsControl.setVisibility(View.GONE);
                mBtnQuitTalk.setVisibility(View.GONE);
                mBtnQuitPlay.setVisibility(View.VISIBLE);

                mOL_RecorderCont.setVisibility(View.INVISIBLE);
                mOL_PlayerCont.setVisibility(View.VISIBLE);
                mTvUserNicks.setVisibility(View.VISIBLE);

                mPresenter.switch2PlayerFinish();

                mFrmLExtrasCont.setVisibility(View.GONE);

                mRenderHolder.closeCover();

                mBtnInDetail.setVisibility(View.GONE);

                break;

            case VIDEO_PLAYER_ONLY:
                // Unlike VIDEO_PLAYER, this mode keeps the quit-talk button, shows quit-player as
                // well, and removes the recorder container from layout with GONE.
                mPresenter.openFaceMenu(false);

                mBotsControl.setVisibility(View.GONE);
                mBtnQuitTalk.setVisibility(View.VISIBLE);
                mBtnQuitPlay.setVisibility(View.VISIBLE);

                mOL_RecorderCont.setVisibility(View.GONE);
                mOL_PlayerCont.setVisibility(View.VISIBLE);
                mTvUserNicks.setVisibility(View.VISIBLE);

                mFrmLExtrasCont.setVisibility(View.GONE);

                mRenderHolder.closeCover();

                mBtnInDetail.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public void showLoadingTip(@NonNull SCVideoInfo videoInfo) {
        // Every player call first forces player mode so the player container is visible before it
        // is used.
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);

        loadVideoInfo(videoInfo);

        mPlayerHolder.showLoadingTip(videoInfo.getCoverUrl());
    }

    public void setVideo(SCVideoInfo videoInfo, @NonNull String url) {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);

        loadVideoInfo(videoInfo);

        mPlayerHolder.setVideo(url);
    }

    public void startVideo() {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.startVideo();
    }

    public void pauseVideo() {
        switchFunction(CoreFunctionEnum.VIDEO_PLAYER);
        mPlayerHolder.pauseVideo();
    }

    public void startRecord() {
        // Nothing happens while the presenter reports the user as blocked; otherwise quitting is
        // hidden during the take, a recording dialog appears and the listener is told recording
        // started.
        if (!mPresenter.checkIsBlocked()) {
            mBtnQuitTalk.setVisibility(View.GONE);
            mRecordHolder.startRecord();
            mRecStateHolder.showDialog();
            if (mOnRecordStartListener != null) {
                mOnRecordStartListener.onRecordStateChanged(true);
            }
        }
    }

    public void stopRecord() {
        // Runs without the blocked check and undoes every step of startRecord.
        mBtnQuitTalk.setVisibility(View.VISIBLE);

        mRecordHolder.stopRecord();
        mRecStateHolder.closeDialog();

        if (mOnRecordStartListener != null) {
            mOnRecordStartListener.onRecordStateChanged(false);
        }
    }

    public void verseCamera() {
        mRecordHolder.verseCamera();
    }

    public void setFaceMod(@NonNull FaceInfo faceInfo) {
        mRecordHolder.setFaceMod(faceInfo);
    }

    private void autoKeyboardAdjust(boolean open) {

        if (open) {
            // Registration waits 200 ms after the menu opens; closing only drops the stored
            // listener reference.
            UIUtils.postDelayed(new MyRunnable() {

                @Override
                public void run() {
                    registerKeyboardListner();
                }
            }, 200);

        } else {
            unregisterKeyboardListener();
        }
    }

    private void registerKeyboardListner() {

        if (mKbdListener == null) {
            mKbdListener = new OnKbdChangeListener();
        }
        // A fresh rectangle is allocated on every registration.
        mViewVisibleRect = new Rect();

        mBotsControl.getViewTreeObserver().addOnGlobalLayoutListener(mKbdListener);

    }

    private void unregisterKeyboardListener() {

        mKbdListener = null;
    }

    public void showRecordControl(boolean show) {
        mBotsControl.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnRecordStartListener {
        void onRecordStateChanged(boolean started);
    }

    /**
     * Handles one layout pass and then removes itself, so each registration reacts only once.
     */
    private class OnKbdChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            view.getWindowVisibleDisplayFrame(mViewVisibleRect);

            final int screenHeight = UIUtils.getScreenHeight();
            // Screen 1920 with view bottom 1800 gives 120, and a visible bottom of 1100 gives a
            // keyboard height of 820 and a margin of 700.
            final int btmHdrHeight = (screenHeight - view.getBottom());
            final int keybrdHeight = screenHeight - mViewVisibleRect.bottom;
            final int bottomMargin = keybrdHeight - btmHdrHeight;

            RelativeLayout.LayoutParams CtParams = (RelativeLayout.LayoutParams) mBotsControl.getLayoutParams();

            LogUtil.e("IME", "keybrdHeight :" + keybrdHeight);

            if (keybrdHeight > 0 && CtParams.bottomMargin != bottomMargin) {
            } else if (keybrdHeight <= 0) {
                // If the keyboard is gone after the pass, the text menu closes too.
                mTextFuncHolder.closeMenu();
            }

            //Remove listener
            mBotsControl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void onResume() {
        // Refreshes first so the mode is reapplied; a resumed player is then paused behind the
        // presenter's blur cover until the user acts.
        refreshView();
        switch (functionState) {
            case VIDEO_PLAYER:
                mPlayerHolder.pauseVideo();
                mPresenter.showPlayerBlurCover();
                break;
        }
    }

    public void onPause() {

        // Leaving the screen frees the camera in recorder mode, or pauses the player and resets
        // history in player mode.
        switch (functionState) {
            case VIDEO_RECORDER:
                mRecordHolder.releaseCamera();
                break;

            case VIDEO_PLAYER:
                mPlayerHolder.pauseVideo();
                mPresenter.resetHistoryList();
                break;
        }
        unregisterKeyboardListener();
    }

    public void setOnRecordStartListener(OnRecordStartListener listener) {
        this.mOnRecordStartListener = listener;
    }

    public void cancelTimerTask() {
        // Cancels the task and clears the reference so a second call does nothing.
        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
    }

    public void onDestroy() {
        if (mBtnQuitTalk != null) {
            mBtnQuitTalk.setVisibility(View.VISIBLE);
        }

        if (mRecStateHolder != null) {
            mRecStateHolder.closeDialog();
        }

        // The player listener is detached before stopping, so stopping cannot report a finish to
        // the presenter through this holder.
        if (mPlayerHolder != null) {
            mPlayerHolder.setOnVideoStateListener(null);
            mPlayerHolder.stopVideo();
        }

        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }

        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }

        // Releases subscriptions under the presenter's tag set in the constructor, and below those
        // under the render holder's tag set in initCanvasLayer.
        if (mPresenter != null)
            RJUnSubHelper.getInstance().unSubcribe(mPresenter.getSubTag());

        if (mRecordHolder != null) {
            // Ends any take with stopRecordToFinish before the recorder's callbacks are detached.
            mRecordHolder.stopRecordToFinish();
            mRecordHolder.setOnRecordStateListener(null);
        }

        if (mRenderHolder != null) {
            RJUnSubHelper.getInstance().unSubcribe(mRenderHolder.getSubTag());
            mRecordHolder.setOnRecordStateListener(null);
        }

        if (mDrawFuncHolder != null)
            mDrawFuncHolder.onDestroy();
    }


    /**
     * Updates the countdown label once per second; onFinish leaves the last value shown.
     */
    public class MyCountDownTimer extends CountDownTimer {
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long millis = millisUntilFinished;
            // Splits the remaining time into hours, minutes and seconds; 3725000 ms gives 1 h, 2
            // min and 5 s, shown as 01:02:05.
            long hr = TimeUnit.MILLISECONDS.toHours(millis);
            long min = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hr));
            long sec = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min));

            mTvCountDown.setText("倒计时：" + String.format("%02d:%02d:%02d", hr, min, sec));
        }

        @Override
        public void onFinish() {

        }
    }
}
