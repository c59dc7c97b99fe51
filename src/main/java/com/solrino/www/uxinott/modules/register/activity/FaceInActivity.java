/*
 * Shows a full-screen camera preview whose quit and start buttons both just close the screen.
 * initView binds the layout, builds the capture manager on the FilterRecoderView, sets its video
 * and audio parameters and opens the camera. The stop, restart and permission callbacks act on
 * that manager only when it exists.
 */
package com.solrino.www.uxinott.modules.register.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.selfdefined.surfaceview.FilterRecoderView;
import com.video.uxin.ottvideocapture.OttLivePlayerManage;

/**
 * Opens the camera preview in initView and releases it in onStop. A screen that comes back after
 * being stopped reopens the camera in onRestart.
 */
public class FaceInActivity extends BaseActivity{

    private TextView start_face;
    private LinearLayout face_tip;
    private ImageView cancel_edit;
    private OttLivePlayerManage mRecordManager;
    private FilterRecoderView vp_video_recorder_gl;



    /**
     * Left empty because all setup is done in initView.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mRecordManager!=null){
            mRecordManager.onCameraRelease();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRecordManager!=null){
            mRecordManager.onCameraOpen(true, "auto");
        }
    }

    /**
     * The manager asks for the capture permissions when they are missing; the preview opens once
     * the user has granted them all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reopens the camera with the same arguments as initView, so the preview can start when
        // permission arrives after the first open.
        if (mRecordManager != null && checkPremission(permissions)) {
            mRecordManager.onCameraOpen(true, "auto");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.facein);
        // The resize mode lets the window shrink when a soft keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fullScreen(true);

        cancel_edit=(ImageView)findViewById(R.id.btn_quit);
        cancel_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        start_face=(TextView)findViewById(R.id.start_face);
        start_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the quit button, this only closes the screen; no capture is started from
                // here.
                finish();
            }
        });

        face_tip=(LinearLayout) findViewById(R.id.face_tip);
        vp_video_recorder_gl=(FilterRecoderView)findViewById(R.id.vp_video_recorder_gl);

        mRecordManager = new OttLivePlayerManage(this, vp_video_recorder_gl, null);
        mRecordManager.InitVideo(640, 480, 20, 400000, false);
        mRecordManager.setM_iVideoComplixty(2);
        mRecordManager.InitAudio(44100, 16, 1, 64000);
        // onRestart and the permission callback repeat this exact call.
        mRecordManager.onCameraOpen(true, "auto");

    }
}
