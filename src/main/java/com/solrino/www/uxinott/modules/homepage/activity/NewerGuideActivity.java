package com.solrino.www.uxinott.modules.homepage.activity;

import android.content.Context;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * First-run guide over the strangers' cards: tells the user to tap a card to flip it. Shown by
 * StrangerSocialFragment until it has been seen once; a tap anywhere closes it and stores
 * GuiderKey/OverturnKey.
 */
public class NewerGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_newer_guide);
        // A tap anywhere on the root closes the guide.
        findViewById(R.id.rl_guide_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Stored in finish rather than onClick, so leaving by Back also marks the guide as seen.
        getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).edit()
                .putBoolean("OverturnKey", true).apply();
        super.finish();
    }
}
