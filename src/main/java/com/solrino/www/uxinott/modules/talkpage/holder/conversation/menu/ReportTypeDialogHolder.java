/*
 * A full-screen dialog lets the user pick one of four report categories for a VideoInfo and hands
 * the choice to ConverPresenter. Views are inflated and wired once in initDialogView. Clicks
 * either just close the dialog or close it and report with a category code. Showing and closing
 * both run a short fade. The view is added to mParentsView when a show starts and removed when a
 * close ends, and mCloseAnimSet links a pending close to the next show.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversation.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class ReportTypeDialogHolder extends BaseDialogHolder<VideoInfo> implements View.OnClickListener {
    //menus
    private View        mIvDiaShader;
    private View        mLlPremsCont;
    private View        mTvCancelBtn;
    private View        mTypePornoGr, mTypeVolient, mTypeAbusing, mTypeGarbage;
    //data
    private ConverPresenter mPresenter;
    /**
     * Holds the last close animation so a following show can cancel it. Only the close branch of
     * doAnimator sets it, and only the show branch clears it.
     */
    private AnimatorSet mCloseAnimSet;

    public ReportTypeDialogHolder(BaseActivity context , ConverPresenter presenter) {
        super(context);
        // The presenter is assigned before initWhenConstruct runs, so it is already set for
        // anything that runs during construction.
        mPresenter = presenter;
        initWhenConstruct();
    }


    /**---------------------------------------------------- initView -----------------------------------------------------**/

    @Override
    protected View initDialogView() {
        // Inflated without a parent, so layout params come from the layout file and attaching is
        // left to doAnimator.
        View dialogView = View.inflate(context, R.layout.dialog_report_type, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        // Must run after initTheMenuView, because it reads mLlPremsCont's layout params, which the
        // cast expects to be RelativeLayout params.
        resetMenuLocate();
        return dialogView;
    }

    /**
     * define the report dialog view
     */
    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader     = dialogView.findViewById(R.id.iv_dialog_background);
        mLlPremsCont     = dialogView.findViewById(R.id.ll_dialog_container);
        mTvCancelBtn     = dialogView.findViewById(R.id.iv_close_btn);

        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    private void initOperateList(@NonNull View dialogView){
        mTypePornoGr = dialogView.findViewById(R.id.btn_type_pornographic);
        mTypeVolient = dialogView.findViewById(R.id.btn_type_violence);
        mTypeAbusing = dialogView.findViewById(R.id.btn_type_abuse);
        mTypeGarbage = dialogView.findViewById(R.id.btn_type_garbage);

        mTypePornoGr.setOnClickListener(this);
        mTypeVolient.setOnClickListener(this);
        mTypeAbusing.setOnClickListener(this);
        mTypeGarbage.setOnClickListener(this);
    }

    /** reset the bottom margin to control content */
    private void resetMenuLocate() {
        //operate list locate
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlPremsCont.getLayoutParams();
        // A bottom margin equal to the virtual bar height lifts the container clear of that bar.
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlPremsCont.setLayoutParams(param);
    }

    /**---------------------------------------------------- call back / listener -----------------------------------------------------**/

    @Override
    public void onClick(@NonNull View v) {
        // The background and the close button only close the dialog. Each category button closes
        // first and then reports the current data with a fixed code: pornographic 1, violence 2,
        // abuse 3, garbage 4.
        switch (v.getId()) {
            case R.id.iv_dialog_background:
            case R.id.iv_close_btn:
                closeDialog();
                break;
            case R.id.btn_type_pornographic:
                closeDialog();
                mPresenter.doReportStVideo(data, 1);
                break;
            case R.id.btn_type_violence:
                closeDialog();
                mPresenter.doReportStVideo(data, 2);
                break;
            case R.id.btn_type_abuse:
                closeDialog();
                mPresenter.doReportStVideo(data, 3);
                break;
            case R.id.btn_type_garbage:
                closeDialog();
                mPresenter.doReportStVideo(data, 4);
                break;
        }
    }


    /**---------------------------------------------------- menu behavior -----------------------------------------------------**/

    @Override
    public void showDialog() {
        doAnimator(true);
    }

    @Override
    public void closeDialog() {
        doAnimator(false);
    }

    private void doAnimator(boolean show) {
        //target object
        ObjectAnimator menuAnim2  = ObjectAnimator.ofFloat(mLlPremsCont, "Alpha", show?0.3f:1.0f, !show?0.3f:1.0f).setDuration(300);
        // The shader runs from 0 to 0.8 on show and from 0.8 to 0 on close, in 250 ms, so it
        // finishes 50 ms before the container.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",show?0f:0.8f, !show?0f:0.8f).setDuration(250);

        //construct the AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start together, so the set ends when the 300 ms container fade ends.
        animatorSet.play(shaderAnim).with(menuAnim2);

        //add listener, different between show or close
        if (show){
            // The view is attached at animation start so the fade-in is visible; it is detached
            // only at the end of closing so the fade-out plays. A close still running is
            // cancelled first, which detaches the view before it is added again.
            if (mCloseAnimSet != null) {
                mCloseAnimSet.cancel();
                mCloseAnimSet = null;
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // With no parent view, the dialog is never attached, and the animation plays
                    // on a detached view.
                    if (mParentsView != null)
                        mParentsView.addView(mDialogView);
                }
            });
        }else{
            // Recorded before start so a show issued while this close is still running can find
            // and cancel it.
            mCloseAnimSet = animatorSet;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView != null)
                        mParentsView.removeView(mDialogView);
                }
            });
        }

        //animator start
        animatorSet.start();
    }

}
