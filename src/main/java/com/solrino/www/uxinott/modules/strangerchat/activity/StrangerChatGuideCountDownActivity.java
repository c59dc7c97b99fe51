package com.solrino.www.uxinott.modules.strangerchat.activity;

import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * Second guide over a stranger chat: the countdown at the top shows how long the room lives, and
 * the room is gone when it ends. Opened by StrangerChatActivity after the first guide (request
 * 4003); "got it" returns RESULT_OK, on which the chat plays the next video.
 */
public class StrangerChatGuideCountDownActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_stranger_chat_guide_count_down);
        // The guide covers the whole screen, over the chat.
        fullScreen(true);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button returns RESULT_OK; back leaves RESULT_CANCELED. Unlike the first guide,
        // nothing is stored on leaving.
        setResult(RESULT_OK);
        finish();
    }
}
