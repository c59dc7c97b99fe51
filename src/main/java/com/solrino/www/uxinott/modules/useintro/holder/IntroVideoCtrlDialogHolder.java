package com.solrino.www.uxinott.modules.useintro.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * First-use hint over the chat screen's recorder: "tap to record", then, once recording, "tap
 * again to stop and send". It lies over the screen without taking touches, and stops showing for
 * good once the user has finished a first recording.
 */
public class IntroVideoCtrlDialogHolder extends BaseDialogHolder<String> {

    /**
     * Stored as true once a first recording was finished with the hint on screen.
     */
    static final String KEY_RECORD_INTRO_DISPLAYED = "INTRO_RECORD_VIDEO_DISPLAYED";

    private TextView mTvIntroTip;
    private boolean isRecording;

    public IntroVideoCtrlDialogHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView = View.inflate(context, R.layout.dialog_record_intro, null);
        mTvIntroTip = (TextView) dialogView.findViewById(R.id.tv_intro_tip);
        // The hint sits just above the record button, at the foot of the 3:4 video area.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTvIntroTip.getLayoutParams();
        // For example, a 1080 px wide screen at density 3 gives a 1440 px video area; minus 450
        // px, the margin is 990. max keeps very small screens at 0.
        params.topMargin = Math.max(0, (int) (UIUtils.getScreenWidth() * 4 / 3f) - UIUtils.dip2px(150));
        mTvIntroTip.setLayoutParams(params);
        return dialogView;
    }

    /**
     * Shows the hint unless a first recording was already made.
     */
    @Override
    public void showDialog() {
        // mDialogView is null until initDialogView has run.
        if (CommonSPManager.getBoolean(KEY_RECORD_INTRO_DISPLAYED, false) || mDialogView == null) {
            return;
        }
        // The text follows the recording state, so a hint shown mid-recording tells how to stop.
        mTvIntroTip.setText(isRecording ? R.string.intro_record_stop_tip : R.string.intro_record_start_tip);
        // The parent check keeps a second showDialog from adding the view again; addView on a view
        // that already has a parent throws.
        if (mParentsView != null && mDialogView.getParent() == null) {
            mParentsView.addView(mDialogView);
        }
    }

    @Override
    public void closeDialog() {
        if (mParentsView != null && mDialogView != null) {
            mParentsView.removeView(mDialogView);
        }
    }

    /**
     * Recording started: the hint now tells how to stop.
     */
    public void introStopRecord() {
        isRecording = true;
        if (isAttached()) {
            mTvIntroTip.setText(R.string.intro_record_stop_tip);
        }
    }

    /**
     * A recording was finished: the hint is not needed any more.
     */
    public void hideRecordIntro() {
        isRecording = false;
        if (isAttached()) {
            // Stored only while the hint is on screen, so a recording finished with the hint
            // hidden does not end it.
            CommonSPManager.putBoolean(KEY_RECORD_INTRO_DISPLAYED, true);
        }
        closeDialog();
    }

    /**
     * Hides the hint for now (playing a video); it comes back with the recorder.
     */
    public void hideRecordIntroWithoutStore() {
        // Nothing is stored, so the next showDialog brings the hint back.
        isRecording = false;
        closeDialog();
    }

    private boolean isAttached() {
        return mDialogView != null && mDialogView.getParent() != null;
    }

    public void onPause() {
        closeDialog();
    }

    @Override
    protected void clearAllResource() {
        closeDialog();
    }
}
