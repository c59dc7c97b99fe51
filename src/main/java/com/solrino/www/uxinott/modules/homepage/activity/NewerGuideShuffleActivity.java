package com.solrino.www.uxinott.modules.homepage.activity;

import android.content.Context;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;

/**
 * First-run guide shown when the last card of a deck has been flipped: tells the user the centre
 * button deals a new deck. A tap anywhere closes it and stores GuiderKey/ShuffleKey, so it shows
 * once.
 */
public class NewerGuideShuffleActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_newer_guide_shuffle);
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
                .putBoolean("ShuffleKey", true).apply();
        super.finish();
    }
}
