package com.solrino.www.uxinott.modules.strangerchat.activity;

import android.content.Context;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * First guide over a stranger chat: the videos of the chat line up at the bottom and a tap plays
 * one; record a clip to answer. Opened by StrangerChatActivity (request 4002) until it has been
 * seen once; "got it" returns RESULT_OK, after which the countdown guide follows. Leaving it in any
 * way stores GuiderKey/StrangerChatTipKey.
 */
public class StrangerChatGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nothing to prepare before the layout is set.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_stranger_chat_guide);
        fullScreen(true);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the button returns RESULT_OK; leaving by back keeps the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).edit()
                .putBoolean("StrangerChatTipKey", true).apply();
        super.finish();
    }
}
