/*
 * Plays an intro video full screen and ignores the back button. When playback completes or fails,
 * it stores a played flag and opens phone setup or home based on the stored token time. initView
 * sets the layout and registers the listeners. Playback starts only in onPrepared, and both the
 * completion path and the error path end in onPlayFinish.
 */
package com.solrino.www.uxinott.modules.guidepage;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;
import com.solrino.www.uxinott.base.selfdefined.videoview.ScaleVideoView;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

/**
 *  介绍视频页面
 */

public class IntroVideoActivity extends BaseFragmentActivity {


    private ScaleVideoView mVvIntroVideo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_intro_video);
        fullScreen(true);


        mVvIntroVideo= findViewById(R.id.vv_video);

        initPlayer();
    }

    @Override public void onBackPressed() {
        /*禁止返回按钮  什么也不做*/
    }

    private void initPlayer(){

        mVvIntroVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(@NonNull MediaPlayer mp) {
                // Starting inside onPrepared ensures playback begins only once the player is
                // ready.
                mp.start();

            }
        });
        mVvIntroVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                onPlayFinish();
            }
        });
        mVvIntroVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error is handled like a normal finish, so the user is never stuck on this
                // screen.
                onPlayFinish();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well and onPlayFinish does not run twice.
                return true;
            }
        });
    }

    private void stopPlay(){
        mVvIntroVideo.stopPlayback();
    }

    /**
     *  播放结束
     *
     */
    private void onPlayFinish(){
        //播放标识存入本地sp
        CommonSPManager.putBoolean("INTRO_VIDEO_IS_PLAYED",true);

        // The flag is stored before navigating, so it is saved even though this activity then
        // finishes.
        goNextPage();
    }

    /**
     *  视频播放结束后
     *  token 判断跳转首页还是注册页，且关闭当前页
     */
    private void goNextPage(){
        // Same rule as the guide page: 0, also the default when unset, means no token and leads to
        // phone setup.
        long token_time = CommonSPManager.getLong("user_token_time", 0);

        //开始跳转
        if (token_time == 0) {
            SUSetPhoneActivity.startActivity(IntroVideoActivity.this);
            IntroVideoActivity.this.finish();
        } else {
            HomePageActivity.startActivity(IntroVideoActivity.this);
            IntroVideoActivity.this.finish();
        }
    }

    public static void startActivity(@NonNull Context context) {
        final Intent intent = new Intent(context, IntroVideoActivity.class);

        context.startActivity(intent);
    }

}
