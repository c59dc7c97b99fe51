/*
 * Shows the action menu for one GIF video in a conversation and forwards each chosen action to
 * ConverPresenter. initMenuView inflates the layout and binds the backdrop, the cancel button and
 * the five action buttons to onClick. It also lifts the container by the bar height. refreshView
 * chooses which buttons appear from the current data and the room type. showMenu and closeMenu
 * both run doAnimator, which slides the container and the face view in from below while fading the
 * backdrop. mDialogView is added to mParentsView when a show starts and removed when a close ends.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.strangerconversation.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * @des 对话界面的Gif视频菜单
 */

public class VideoMenuHolder
        extends CommonBaseMenuHolder<VideoInfo>
        implements View.OnClickListener {

    @Nullable
    private View mIvDiaShader;
    @Nullable
    private View mLlMenusCont;
    private View mLlMenusFace;
    @Nullable
    private View mBtnWithdraw;
    @Nullable
    private View mBtnDoReport;
    private View mBtnDoErrors;
    @Nullable
    private View mBtnShrVideo;
    @Nullable
    private View mBtnSetCover;
    @Nullable
    private View mTvCancelBtn;

    /**
     * Used both for each action and for getCurRoomInfo in checkCanSetCovers, so it must be set
     * before refreshView can run.
     */
    private ConverPresenter mPresenter;

    /**
     * The presenter is assigned before initWhenConstruct, so it is available during that setup.
     */
    public VideoMenuHolder(@NonNull BaseActivity context, ConverPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    // ------------------  构造方法初始化   --------------------

    @Override
    protected View initMenuView() {
        // Inflated with no parent; attaching to mParentsView happens only when the show animation
        // starts.
        View dialogView = View.inflate(context, R.layout.menu_video, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        // Must follow initTheMenuView, because it reads the layout params of mLlMenusCont, which
        // that method binds.
        resetMenuLocate();
        return dialogView;
    }

    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont = dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace = dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);
        // Only the backdrop and the cancel button get listeners here; the face view gets none.
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);

    }

    private void initOperateList(@NonNull View dialogView) {
        mBtnWithdraw = dialogView.findViewById(R.id.btn_withdraw);
        mBtnDoReport = dialogView.findViewById(R.id.btn_report);
        mBtnDoErrors = dialogView.findViewById(R.id.btn_error);
        mBtnShrVideo = dialogView.findViewById(R.id.btn_share);
        mBtnSetCover = dialogView.findViewById(R.id.btn_set_cover);

        mBtnWithdraw.setOnClickListener(this);
        mBtnDoReport.setOnClickListener(this);
        mBtnDoErrors.setOnClickListener(this);
        mBtnShrVideo.setOnClickListener(this);
        mBtnSetCover.setOnClickListener(this);

    }

    private void resetMenuLocate() {
        // The cast requires the container's parent in menu_video to be a RelativeLayout, otherwise
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams param =
                (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    @Override
    public void refreshView() {
        // When data is null the buttons keep their current visibility, which is the layout default
        // before the first refresh.
        if (data != null) {
            checkAuthorIsSelf();
            checkCanSetCovers();
        }
    }

    private void checkAuthorIsSelf() {
        // Withdraw and report are never shown together: getMine() of 0 shows report, and any other
        // value, e.g. 1, shows withdraw instead.
        if (data.getMine() == 0) {
            mBtnWithdraw.setVisibility(View.GONE);
            mBtnDoReport.setVisibility(View.VISIBLE);
        } else {
            mBtnWithdraw.setVisibility(View.VISIBLE);
            mBtnDoReport.setVisibility(View.GONE);
        }
    }


    private void checkCanSetCovers() {
        // Room type 4 hides set-cover and every other type shows it. The current room is read on
        // each refresh, so getCurRoomInfo must return a non-null room here.
        if (mPresenter.getCurRoomInfo().getType() == 4) {
            mBtnSetCover.setVisibility(View.GONE);
        }else {
            mBtnSetCover.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void clearAllResource() {
        // After this runs, the bound views are null, so the menu must not be refreshed or shown
        // again.
        mIvDiaShader = null;
        mLlMenusCont = null;
        mBtnWithdraw = null;
        mBtnDoReport = null;
        mBtnShrVideo = null;
        mBtnSetCover = null;
        mTvCancelBtn = null;
    }

    // -------------------  执行事件监听  --------------------

    @Override
    public void onClick(@NonNull View v) {
        // Each action closes the menu first and then calls the presenter. closeMenu only starts
        // the slide-out, so the presenter call runs while the menu is still leaving. Report does
        // not report directly; it asks the presenter to show the report types.
        switch (v.getId()) {
            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;

            case R.id.btn_set_cover:
                closeMenu();
                mPresenter.doSetGifAsCover(data);
                break;

            case R.id.btn_share:
                closeMenu();
                mPresenter.showShareMenu(data);
                break;

            case R.id.btn_withdraw:
                closeMenu();
                mPresenter.doWithdrawVideo(data);
                break;

            case R.id.btn_report:
                closeMenu();
                mPresenter.showReportTypes(data);
                break;

            case R.id.btn_error:
                closeMenu();
                mPresenter.doSentErrorMsgs(data);
                break;

            default:
                break;
        }
    }

    @Override
    public void showMenu() {
        doAnimator(true);
    }

    @Override
    public void closeMenu() {
        doAnimator(false);
    }

    private void doAnimator(final boolean show) {
        // Slides by the full screen height. On show the container starts UIUtils.getScreenHeight()
        // below its place and ends at 0; close reverses this, e.g. with a height of 1920 it moves
        // from 0 to 1920.
        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mLlMenusCont, "TranslationY",
                show ? UIUtils.getScreenHeight() : 0f,
                show ? 0f : UIUtils.getScreenHeight()).setDuration(300);

        // The face view uses the same distance and the same 300 ms, so it travels together with
        // the container.
        ObjectAnimator menuAnim3 = ObjectAnimator.ofFloat(mLlMenusFace, "TranslationY",
                show ? UIUtils.getScreenHeight() : 0f,
                show ? 0f : UIUtils.getScreenHeight()).setDuration(300);

        // The container fades from 0.5 to 1 alpha on show and from 1 to 0.5 on close, alongside
        // the slide.
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(mLlMenusCont, "Alpha",
                show ? 0.5f  : 1f, show ? 1.0f : 0.5f).setDuration(300);

        // The backdrop moves between 0 and 0.8 alpha in 250 ms and finishes before the 300 ms
        // slides.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",
                show ? 0.f : 0.8f, show ? 0.8f : 0.f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together, and the set's end listener fires only once the
        // longest, at 300 ms, have finished.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(menuAnim3);
        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The view is added at the start so the slide-in is visible from its first
                    // frame.
                    if (mParentsView != null) {
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView != null) {
                        // Removal waits until the slide-out ends so that the exit animation can
                        // play.
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        animatorSet.start();
    }
}
