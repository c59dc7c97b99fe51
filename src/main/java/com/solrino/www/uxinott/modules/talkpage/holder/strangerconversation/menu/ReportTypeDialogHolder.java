/*
 * Shows a report-type picker for one VideoInfo over the conversation screen and sends the chosen
 * type to ConverPresenter. initDialogView inflates the layout and binds the backdrop, the close
 * button and the four type buttons to this holder's onClick. It also lifts the container by the
 * bar height. showDialog and closeDialog both go through doAnimator, which fades the backdrop and
 * the container together. A show adds mDialogView to mParentsView when its animation starts, and a
 * close removes it when its animation ends. The pending close animation is kept in mCloseAnimSet
 * so that a later show can cancel it first.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.strangerconversation.menu;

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

/**
 * @des 举报类型对话框
 */

public class ReportTypeDialogHolder
        extends BaseDialogHolder<VideoInfo>
        implements View.OnClickListener {

    private View mIvDiaShader;
    private View mLlPremsCont;
    private View mTvCancelBtn;
    private View mTypePornoGr;
    private View mTypeVolient;
    private View mTypeAbusing;
    private View mTypeGarbage;

    private ConverPresenter mPresenter;
    /**
     * Set by each close and cleared by the next show, which cancels it before starting. It is not
     * cleared when a close finishes on its own.
     */
    private AnimatorSet mCloseAnimSet;

    /**
     * The presenter is stored before initWhenConstruct runs, so it is already set during that
     * setup.
     */
    public ReportTypeDialogHolder(BaseActivity context, ConverPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    // ------------------  构造方法初始化   --------------------

    @Override
    protected View initDialogView() {
        // Inflated with no parent; the view is attached to mParentsView only when a show animation
        // starts.
        View dialogView = View.inflate(context, R.layout.dialog_report_type, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        // Must run after initTheMenuView, because it reads the layout params of mLlPremsCont,
        // which that method binds.
        resetMenuLocate();
        return dialogView;
    }

    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlPremsCont = dialogView.findViewById(R.id.ll_dialog_container);
        mTvCancelBtn = dialogView.findViewById(R.id.iv_close_btn);
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    private void initOperateList(@NonNull View dialogView) {
        mTypePornoGr = dialogView.findViewById(R.id.btn_type_pornographic);
        mTypeVolient = dialogView.findViewById(R.id.btn_type_violence);
        mTypeAbusing = dialogView.findViewById(R.id.btn_type_abuse);
        mTypeGarbage = dialogView.findViewById(R.id.btn_type_garbage);

        // All four type buttons share the one onClick, which tells them apart by view id.
        mTypePornoGr.setOnClickListener(this);
        mTypeVolient.setOnClickListener(this);
        mTypeAbusing.setOnClickListener(this);
        mTypeGarbage.setOnClickListener(this);
    }

    private void resetMenuLocate() {
        // The cast needs the container's parent in dialog_report_type to be a RelativeLayout; any
        // other params type throws ClassCastException here.
        RelativeLayout.LayoutParams param =
                (RelativeLayout.LayoutParams) mLlPremsCont.getLayoutParams();
        // The bottom margin is set to UIUtils.getVirtualBarHeigh(), so the container sits that
        // much above the bottom edge.
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlPremsCont.setLayoutParams(param);
    }

    // -------------------  执行事件监听  --------------------

    @Override
    public void onClick(@NonNull View v) {
        // The backdrop and the close button only close the dialog. Each type button closes it and
        // then reports data with its own code: pornographic 1, violence 2, abuse 3, garbage 4.
        switch (v.getId()) {
            case R.id.iv_close_btn:
            case R.id.iv_dialog_background:
                closeDialog();
                break;

            case R.id.btn_type_pornographic:
                // closeDialog only starts the fade-out, so the report call runs at once while the
                // dialog is still animating away.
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

            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        doAnimator(true);
    }

    @Override
    public void closeDialog() {
        doAnimator(false);
    }

    private void doAnimator(final boolean show) {
        // On show the container fades from 0.3 to 1 alpha over 300 ms. On close the range runs
        // backwards: show=false gives a start of 1 and an end of 0.3.
        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mLlPremsCont, "Alpha",
                show ? 0.3f : 1f, !show ? 0.3f : 1f).setDuration(300);
        // The backdrop moves between 0 and 0.8 alpha in 250 ms, so it finishes 50 ms before the
        // container and the whole set ends at 300 ms.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",
                show ? 0.f : 0.8f, !show ? 0.f : 0.8f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shaderAnim).with(menuAnim1);
        if (show) {
            if (mCloseAnimSet != null) {
                mCloseAnimSet.cancel();
                // Clearing the field means a later show does not cancel the same set a second
                // time.
                mCloseAnimSet = null;
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Adding the view at start rather than at the end lets the fade-in be seen; if
                    // no parent is set, the animation runs but nothing is shown.
                    if (mParentsView != null) {
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        } else {
            mCloseAnimSet = animatorSet;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView != null) {
                        // On close, the view is removed only after the animation ends so the
                        // fade-out can play. Calling showDialog again before 300 ms have passed
                        // cancels this animation first, which removes the view before it is
                        // added again.
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        animatorSet.start();
    }
}
