/*
 * Shows a full-screen guide that picks one of two layout sections from the integer "tag" intent
 * extra and closes itself when either of its two buttons is pressed. initView inflates the layout,
 * binds the views, wires both buttons to finish, shows gaobai_1 or gaobai_2, and then sets the
 * height of tag_text to the screen height left below an area four thirds as tall as the screen is
 * wide.
 */
package com.solrino.www.uxinott.modules.strangerchat.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 介绍引导
 */
public class LetterChatGuideActivity extends BaseActivity {
    private Button btn_ok;
    private Button btn_ok2;
    private LinearLayout gaoBai1;
    private LinearLayout gaoBai2;
    private TextView tag_text;
    private FrameLayout tag_img;

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_letter_chat_guide);
        fullScreen(true);
        gaoBai1 = (LinearLayout) findViewById(R.id.gaobai_1);
        gaoBai2 = (LinearLayout) findViewById(R.id.gaobai_2);
        btn_ok2 = (Button) findViewById(R.id.btn_ok2);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tag_text = (TextView) findViewById(R.id.tag_text);
        tag_img = (FrameLayout) findViewById(R.id.tag_img);

        btn_ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra defaults to 0, so any value other than 1, including no extra at all,
        // shows the second section.
        int tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1) {
            gaoBai1.setVisibility(View.VISIBLE);
            gaoBai2.setVisibility(View.GONE);
        } else {
            gaoBai1.setVisibility(View.GONE);
            gaoBai2.setVisibility(View.VISIBLE);
        }

        // For a 1080x1920 screen, 1080 * 4 / 3 gives 1440, so h is 1920 - 1440 = 480 pixels. A
        // screen shorter than four thirds of its width gives an h of zero or below.
        int h = UIUtils.getScreenHeight() -  (int) (UIUtils.getScreenWidth() * 4 / 3.0f);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);

        Log.e("aaa","h1::" + h);
        // The width fills the parent and the height is the leftover h computed above.
        tag_text.setLayoutParams(params1);

    }
}
