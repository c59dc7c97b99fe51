package com.solrino.www.uxinott.modules.talkpage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.CoreFunctionEnum;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.event.SquareFinishEvent;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.bottom.SquareVideoListHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.content.SquareTopicFilterHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.content.SquareVideoContentHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.dialog.SquareUserDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.FacePickerMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广场视频页：the video page of one square. The top shows the recorder (own and topic squares) or
 * the player; the strip below lists the square's videos with their view counts. Own squares also
 * offer a topic to post the clip to. Opened with the square card (extra "sqar_info") and its type
 * (extra "sqar_type": 0 own, 1 topic, 2 another user's).
 */
public class OnSquareActivity extends BaseActivity {

    public static final String SUB_TAG = "on_square_activity";

    private SquarePresenter mPresenter;
    private int mSquareType;

    private SquareVideoContentHolder mFunctionHolder;
    private SquareVideoListHolder mHistorysHolder;
    private SquareTopicFilterHolder mTopicFilterHolder;
    private FacePickerMenuHolder mFaceMenuHolder;
    private SquareUserDialogHolder mUserDialog;

    @Override
    protected void init() {
        // Keeps the screen on while the user records or watches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SquareInfo squareInfo = (SquareInfo) getIntent().getSerializableExtra(SystemConfig.ExtraKey.SQAR_INFO);
        // Without the type extra, the page falls back to SquareType.SQUARE_EVENT.
        mSquareType = getIntent().getIntExtra(SystemConfig.ExtraKey.SQAR_TYPE, SystemConfig.SquareType.SQUARE_EVENT);
        mPresenter = new SquarePresenter(this, squareInfo, mSquareType);
        mPresenter.setSubTag(SUB_TAG);

        // These listeners use holders created in initView, so they must not fire before the views
        // exist.
        mPresenter.setOnUpdateListener(new SquarePresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(SquareVideoListResult videoInfos, boolean isAddNew) {
                mHistorysHolder.setVideoList(videoInfos);
                // Only a newly added video scrolls the strip to its end; a plain refresh keeps the
                // position.
                if (isAddNew) mHistorysHolder.scrollToLast();
            }

            @Override
            public void onDeleteFinish() {
                mHistorysHolder.resetPlaying();
            }

            @Override
            public void onFirstGetInPg(SquareVideoListResult resVideoList) {
                mHistorysHolder.setVideoList(resVideoList);
                // The first load also shows the square owner's info from the list result.
                mPresenter.showUserInfo(resVideoList.getUser());
            }

            @Override
            public void onVideosFinish() {
                // One video is over: the next one plays, or the player closes after the last.
                if (!mHistorysHolder.doAutoPlayNext()) {
                    mPresenter.onQuitVideoPlayer();
                }
            }

            @Override
            public void onPlayerFinish() {
                mHistorysHolder.resetPlaying();
                // When the player closes, no row stays marked as playing and the top goes back to
                // the recorder.
                mFunctionHolder.switchFunction(CoreFunctionEnum.VIDEO_RECORDER);
            }
        });

        mPresenter.setPlayerControlListener(new SquarePresenter.PlayerControlListener() {
            @Override
            public void showLoadingTip(@NonNull SquareVideoInfo info) {
                mFunctionHolder.showLoadingTip(info);
            }

            @Override
            public void setVideoUrl(@NonNull String newUrl, @NonNull SquareVideoInfo info) {
                mFunctionHolder.setVideo(info, newUrl);
                // A video without a poster leaves the user info shown before.
                if (info.getUser() != null) {
                    mPresenter.showUserInfo(info.getUser());
                }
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
            public void showPlayerCover(SquareVideoInfo info) {
                // A null info shows no cover; the player keeps what it shows.
                if (info != null) {
                    mFunctionHolder.showLoadingTip(info);
                }
            }

            @Override
            public void setFaceMod(@NonNull FaceInfo faceInfo) {
                mFunctionHolder.setFaceMod(faceInfo);
            }

            @Override
            public void showUserBubble(UserInfo info) {
                if (info != null) {
                    mUserDialog.checkShow(info);
                }
            }
        });

        mPresenter.setFunctionSwitchListener(new SquarePresenter.FunctionSwitchListener() {
            @Override
            public void switch2Record() {
                // The topic filter only exists on the user's own square, hence the null checks. A
                // topic can be chosen while recording and is locked while playing.
                if (mTopicFilterHolder != null) mTopicFilterHolder.setFilterEnable(true);
            }

            @Override
            public void switch2Player() {
                if (mTopicFilterHolder != null) mTopicFilterHolder.setFilterEnable(false);
            }
        });

        mPresenter.setOnFaceMenuListener(new SquarePresenter.OnFaceMenuListener() {
            @Override
            public void openFaceMenu(boolean open) {
                // The record controls and the face menu share the bottom, so only one shows.
                mFunctionHolder.showRecordControl(!open);
                mFaceMenuHolder.showFaceMenu(open);
            }

            @Override
            public void onFaceUpdate(@NonNull FaceListResult result) {
                mFaceMenuHolder.setData(result.getList());
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_square_talk_layout);
        // The topic filter must exist before the content holder switches modes, which enables or
        // disables it.
        initTopicFilter();
        initRecorder();
        initHistorys();
        initFaceMenu();
        mUserDialog = new SquareUserDialogHolder(this, mPresenter);
        fullScreen(true);
        // The first load comes last, after every holder it reports to exists.
        mPresenter.firstInitVideoList(1);
    }

    private void initRecorder() {
        FrameLayout recorderCont = (FrameLayout) findViewById(R.id.rl_content_container);
        mFunctionHolder = new SquareVideoContentHolder(this, mPresenter, mSquareType);
        recorderCont.addView(mFunctionHolder.getRootView());
    }

    /**
     * Only the user's own square offers a topic to post the clip to as well.
     */
    private void initTopicFilter() {
        FrameLayout topicCont = (FrameLayout) findViewById(R.id.fl_topic_container);
        if (mSquareType == SystemConfig.SquareType.SQUARE_SELF) {
            mTopicFilterHolder = new SquareTopicFilterHolder(this, mPresenter);
            topicCont.addView(mTopicFilterHolder.getRootView());
            mTopicFilterHolder.firstInitData();
        } else {
            topicCont.setVisibility(View.GONE);
        }
    }

    private void initHistorys() {
        FrameLayout historyCont = (FrameLayout) findViewById(R.id.rl_history_container);
        ViewGroup.LayoutParams params = historyCont.getLayoutParams();
        // The strip takes the height left below a 3:4 area across the full width, for example
        // 1920 - 1440 = 480 px on a 1080x1920 screen.
        params.height = UIUtils.getScreenHeight() - (int) (UIUtils.getScreenWidth() * 4 / 3.0F);
        historyCont.setLayoutParams(params);
        // The list holder is given the same height as its container, so its rows can size to the
        // strip.
        mHistorysHolder = new SquareVideoListHolder(this, mPresenter, params.height);
        historyCont.addView(mHistorysHolder.getRootView());
    }

    private void initFaceMenu() {
        mFaceMenuHolder = new FacePickerMenuHolder(this, mPresenter);
        mFaceMenuHolder.firstInitData();
    }

    /**
     * A SquareFinishEvent posted from anywhere closes this page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SquareFinishEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the page can be closed by event even
        // while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed to the content holder so that the recorder or player follows
        // the page.
        mFunctionHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFunctionHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the page while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancels the subscriptions made under SUB_TAG, the tag given to the presenter in init.
        RJUnSubHelper.getInstance().unSubcribe(SUB_TAG);
        mPresenter.unbind();
    }

    /**
     * The presenter sets the cover of the user's page from the last posted clip and finishes the
     * page.
     */
    @Override
    public void onBackPressed() {
        // Super is not called, so back alone does not close the page; it stays open until the
        // presenter finishes it.
        mPresenter.onBackPressed();
    }

    /**
     * Opens a square's video page once the camera, microphone, phone and storage permissions are
     * granted; otherwise they are asked for and the caller opens it again afterwards.
     */
    public static void startActivity(@NonNull Context context, SquareInfo squareInfo, int squareType) {
        // The context must be a BaseActivity; any other Context fails this cast with a
        // ClassCastException.
        BaseActivity activity = (BaseActivity) context;
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When a permission is missing, nothing opens on this call.
        if (!activity.checkPremission(permissions)) {
            activity.requestPermission(permissions);
            return;
        }
        Intent intent = new Intent(context, OnSquareActivity.class);
        intent.putExtra(SystemConfig.ExtraKey.SQAR_INFO, squareInfo);
        intent.putExtra(SystemConfig.ExtraKey.SQAR_TYPE, squareType);
        context.startActivity(intent);
    }
}
