/*
 * Sets up a chat room screen. init reads the uid, type, isOverturn and room info extras from the
 * launching Intent, and reads whether the stranger-chat tip was already shown. initView inflates
 * the layout, binds its buttons and heart area to this activity as click listener, and creates the
 * video recording holder. onClick acts only on the heart area, where beckoningKey picks the heart
 * icon and label before a shrink animation plays.
 */
package com.solrino.www.uxinott.modules.talkpage.activity;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.selfdefined.imageview.RoundImageView;
import com.solrino.www.uxinott.frame.player.BaseVideoView;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.major_function.VideoRecordSDKHolder;

import java.io.File;

/**
 * 聊天室 Activity
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {
    private int roomType = 0;
    /**
     * These stay 0 when the launching Intent lacks the matching extra.
     */
    private int uid = 0;
    private int type = 0;
    private int isOverturn = 0;


    /**
     * Deserialized from the room_info extra; null if the Intent does not carry it.
     */
    private RoomInfo mRoomInfo;

    private ImageView btn_quit;
    private ImageView btn_detail;
    private ImageView btn_quit_player;
    private ImageView btn_pencil;
    private ImageView btn_record;
    private ImageView btn_verse_camera;
    private ImageView btn_face;
    private ImageView btn_text;
    private ImageView iv_heart;
    private RoundImageView iv_user_avatar;
    private TextView tv_user_nike;
    private TextView tv_last_talk_date;
    private TextView tv_heart;
    private SpinKitView video_loading;
    private ProgressBar pb_video_progress;
    private BaseVideoView vp_video_player;
    private RecyclerView video_list_view;
    private RelativeLayout rl_heart;

    //标识是否展示过新手引导
    private SharedPreferences cacheSp;
    /**
     * False until something stores true under StrangerChatTipKey in the GuiderKey preferences.
     */
    private boolean isShowChatTip;

    //心动状态标识
    private int beckoningKey;

    //录制视频
    private VideoRecordSDKHolder mRecordHolder;

    @Override
    protected void init() {
        // Keeps the display on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        uid = getIntent().getIntExtra("uid", 0);
        type = getIntent().getIntExtra("type", 0);
        isOverturn = getIntent().getIntExtra("isOverturn", 0);
        mRoomInfo = (RoomInfo) getIntent().getSerializableExtra("room_info");

        //检测是否是第一次进入
        cacheSp = getSharedPreferences("GuiderKey", MODE_PRIVATE);
        isShowChatTip = cacheSp.getBoolean("StrangerChatTipKey", false);
    }

    @Override
    protected void initView() {
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_chat_room);
        vp_video_player = findViewById(R.id.vp_video_player);
        btn_quit = findViewById(R.id.btn_quit);
        btn_detail = findViewById(R.id.btn_detail);
        btn_quit_player = findViewById(R.id.btn_quit_player);
        btn_record = findViewById(R.id.btn_record);
        btn_verse_camera = findViewById(R.id.btn_verse_camera);
        btn_face = findViewById(R.id.btn_face);
        btn_text = findViewById(R.id.btn_text);
        btn_pencil = findViewById(R.id.btn_pencil);
        iv_heart = findViewById(R.id.iv_heart);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_user_nike = findViewById(R.id.tv_user_nike);
        tv_last_talk_date = findViewById(R.id.tv_last_talk_date);
        tv_heart = findViewById(R.id.tv_heart);
        video_loading = findViewById(R.id.video_loading);
        pb_video_progress = findViewById(R.id.pb_video_progress);
        video_list_view = findViewById(R.id.video_list_view);
        rl_heart = findViewById(R.id.rl_heart);
        // Every listener routes to onClick, but only rl_heart has a case there, so clicks on the
        // other buttons fall through without effect.
        btn_quit.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
        btn_quit_player.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        btn_verse_camera.setOnClickListener(this);
        btn_face.setOnClickListener(this);
        btn_text.setOnClickListener(this);
        btn_pencil.setOnClickListener(this);
        rl_heart.setOnClickListener(this);

        // Creates the recording holder once the layout and views exist.
        initData();
    }

    private void initData() {
        mRecordHolder = new VideoRecordSDKHolder(ChatRoomActivity.this, false);
        mRecordHolder.setOnRecordStateListener(new VideoRecordSDKHolder.OnRecordStateListener() {
            @Override
            public void onStartReady() {
            }

            @Override
            public void onStopsReady() {
            }

            @Override
            public void onRecordFinish(File mOutputRecFile, File[] mFrameFile) {
                Log.d("********", "commitImgToServer");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_heart:
                // Value 1 shows the single heart state and 3 the mutual state; any other value,
                // including the default 0, leaves icon and text as they are but the animation
                // below still runs.
                if (beckoningKey == 1) {
                    iv_heart.setImageResource(R.mipmap.icon_talk_heart_s);
                    tv_heart.setText(getResources().getString(R.string.already_heart_str));
                } else if (beckoningKey == 3) {
                    iv_heart.setImageResource(R.mipmap.icon_talk_heart_s2);
                    tv_heart.setText(getResources().getString(R.string.each_other_heart_str));
                }
                //执行点击动画效果
                ScaleAnimation animation = new ScaleAnimation(
                        1.0f, 0.5f,  //X轴
                        1.0f, 0.5f,  //Y轴
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.scaleCurrentDuration(500f);
                // Only the icon animates, shrinking from full to half size around its own centre;
                // the label text changes at once.
                iv_heart.startAnimation(animation);
                break;
        }
    }
}
