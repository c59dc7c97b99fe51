/*
 * Builds and animates a slide-up bottom menu for a video chat, whose action button deletes the
 * friend after a confirmation dialog. initMenuView inflates the layout, binds the shade, the
 * container, the face view and the buttons, and lifts the container above the virtual navigation
 * bar. showMenu and closeMenu run one animation in opposite directions. The show animation adds
 * mDialogView to mParentsView when it starts, and the hide animation removes it when it ends.
 * Tapping the shade or cancel closes the menu. The error button closes it and opens a
 * delete-friend dialog; on confirmation the presenter deletes the friend, and on success the
 * hosting activity finishes with result 1009.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversation.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.frame.dialog.CommonDialog;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.SDetailPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 视频聊天的菜单列表
 *
 */

public class VideoMenuHolder2 extends CommonBaseMenuHolder<VideoInfo> implements View.OnClickListener {
    // UIControler
    @Nullable
    private View mIvDiaShader;
    @Nullable
    private View mLlMenusCont;
    private View mLlMenusFace;
    @Nullable
    private View mTvCancelBtn;
    @Nullable
    private View mBtnSave;
    private View mBtnDoErrors;

    // Memeber
    private CommonDialog mDeleteConfirmDialog;
    private SDetailPresenter mPresenter;

    /**
     * The presenter is assigned before initWhenConstruct, so it is already in place for anything
     * that construction step triggers.
     */
    public VideoMenuHolder2(@NonNull BaseActivity context, SDetailPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        // Inflated with no parent, so nothing is attached yet and the root's own layout attributes
        // are not applied.
        View dialogView = View.inflate(context, R.layout.menu_video22, null);
        initTheMenuView(dialogView);       // 绑定所有的控件
        initOperateList(dialogView);       // 初始化操作列表
        // Must run after initTheMenuView, because it reads mLlMenusCont, which is bound there.
        resetMenuLocate();
        return dialogView;
    }

    /**
     * 绑定菜单控件
     */
    private void initTheMenuView(@NonNull View dialogView) {

        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont = dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace = dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);

        // Both views send clicks to onClick, where their ids share the branch that closes the
        // menu.
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    /**
     * 初始化业务列表
     */
    private void initOperateList(@NonNull View dialogView) {

        mBtnSave = dialogView.findViewById(R.id.btn_save);
        mBtnDoErrors = dialogView.findViewById(R.id.btn_error);
        mBtnDoErrors.setOnClickListener(this);
    }

    /**
     * 重新设置 menu locate
     */
    private void resetMenuLocate() {
        // The cast needs ll_dialog_container's parent to be a RelativeLayout, or it throws
        // ClassCastException. Setting the params again makes the new margin take effect. For
        // example, with a 126-pixel virtual bar the container sits 126 pixels above the bottom
        // edge.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();

         param.bottomMargin = UIUtils.getVirtualBarHeigh();

        mLlMenusCont.setLayoutParams(param);
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(@NonNull View v) {

        // The background case has no break and falls through into the cancel case, so both close
        // the menu. The error case starts the closing animation and shows the dialog right away,
        // without waiting for the animation.
        switch (v.getId()) {
            // 蒙板
            case R.id.iv_dialog_background:
            // 取消按钮
            case R.id.tv_cancel_btn:
                closeMenu();
                break;
            // 删除好友
            case R.id.btn_error:
                closeMenu();
                showDeleteConfirmDialog();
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

    /**
     * Builds four animators and starts them together. The container and the face view slide on
     * TranslationY between the screen height and 0 over 300 ms. The container fades between alpha
     * 0.5 and 1.0 over 300 ms, and the shade fades between 0 and 0.8 over 250 ms. On a
     * 1920-pixel-tall screen, showing moves the container from 1920 to 0 and closing moves it from
     * 0 to 1920.
     */
    private void doAnimator(boolean show) {

        // 菜单的显示消失动画
        ObjectAnimator menuAnim1 = ObjectAnimator.
                ofFloat(mLlMenusCont, "TranslationY", show ? UIUtils.getScreenHeight() : 0.0f, show ? 0.0f : UIUtils.getScreenHeight())
                .setDuration(300);
        ObjectAnimator faceAnim = ObjectAnimator.
                ofFloat(mLlMenusFace, "TranslationY", show ? UIUtils.getScreenHeight() : 0.0f, show ? 0.0f : UIUtils.getScreenHeight())
                .setDuration(300);
        ObjectAnimator menuAnim2 = ObjectAnimator
                .ofFloat(mLlMenusCont, "Alpha", show ? 0.5f : 1.0f, show ? 1.0f : 0.5f)
                .setDuration(300);
        // 背景的显示消失动画
        ObjectAnimator shaderAnim = ObjectAnimator
                .ofFloat(mIvDiaShader, "Alpha", show ? 0.0f : 0.8f, show ? 0.8f : 0.0f)
                .setDuration(250);

        // 动画管理器
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim);

        // Attaching at the start of the show animation makes the menu visible while it slides in.
        // Detaching only at the end of the hide animation lets it slide out before it leaves the
        // hierarchy. Both steps are skipped when mParentsView is null.
        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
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
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }

        animatorSet.start();
    }

    private void showDeleteConfirmDialog() {

        // Not cancelable, so the user has to pick one of the two buttons to dismiss it.
        mDeleteConfirmDialog = new CommonDialog(context)
                .setIsCancelable(false)
                .setDialogStyle(1)
                .setTitle(UIUtils.getString(R.string.dialog_del_friend_title))
                .setContent(UIUtils.getString(R.string.dialog_del_friend_content))
                .setBottomLeftBtnText(UIUtils.getString(R.string.canceld_btn))
                .setBottomRightBtnText(UIUtils.getString(R.string.dialog_del_friend_btn_del))
                .setOnBottomLeftBtnClickListener(new CommonDialog.OnBottomLeftBtnClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnBottomRightBtnClickListener(new CommonDialog.OnBottomRightClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                        // Only the confirm path clears the field; the cancel button dismisses the
                        // dialog and leaves the reference in place.
                        mDeleteConfirmDialog = null;
                        // 删除好友
                        mPresenter.deleteFriend(new SDetailPresenter.DelCallback() {
                            @Override
                            public void success() {
                                Log.e("aaa","dddd2");
                                if (context != null) {
                                    Log.e("aaa","dddd");
                                    context.setResult(1009);
                                    context.finish();
                                }
                            }

                            @Override
                            public void error() {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        mDeleteConfirmDialog.show();
    }
}
