/*
 * An older bottom menu that is not a window dialog: it is a view added to the base holder's parent
 * view and animated in and out. initDialogView inflates the layout, caches its views, and moves
 * the menu up by the virtual bar height; initOperateList must run first because resetMenuLocate
 * reads mDialogCont. showDialog and closeDialog play the same animation forwards or backwards.
 */
package com.solrino.www.uxinott.frame.message.new_frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 原有菜单底部弹出样式 Dialog
 */
@Deprecated
public class ConfirmMenuDialogElder extends BaseDialogHolder<BaseDomain> {
    private View mBackShader;
    private View mDialogCont;

    private TextView mTvContent;
    private Button mBtnAffirm;
    private Button mBtnCancle;

    public ConfirmMenuDialogElder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView = View.inflate(context, R.layout.dialog_common_affirm_menu, null);
        initOperateList(dialogView);
        resetMenuLocate();

        return dialogView;
    }

    private void initOperateList(@NonNull View dialogView) {
        mBackShader = dialogView.findViewById(R.id.iv_dialog_shader);
        mDialogCont = dialogView.findViewById(R.id.ll_dialog_cont);

        mTvContent = dialogView.findViewById(R.id.tv_content);
        mBtnCancle = dialogView.findViewById(R.id.btn_cancel);
        mBtnAffirm = dialogView.findViewById(R.id.btn_affirm);
    }

    /**
     * 底部弹出菜单上移虚拟按键的高度
     */
    private void resetMenuLocate() {
        // The cast requires the parent of the menu container in the layout to be a RelativeLayout;
        // any other parent throws ClassCastException here.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mDialogCont.getLayoutParams();
        param.bottomMargin = UIUtils.getVirtualBarHeigh();      //重设菜单距离底部高度
        mDialogCont.setLayoutParams(param);
    }

    @NonNull
    public ConfirmMenuDialogElder setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    @NonNull
    public ConfirmMenuDialogElder setCancleText(String cancelText) {
        mBtnCancle.setText(cancelText);
        return this;
    }

    @NonNull
    public ConfirmMenuDialogElder setAffirmText(String affirmText) {
        mBtnAffirm.setText(affirmText);
        return this;
    }

    @NonNull
    public ConfirmMenuDialogElder setOnCancleListener(View.OnClickListener listener) {
        mBtnCancle.setOnClickListener(listener);
        return this;
    }

    @NonNull
    public ConfirmMenuDialogElder setOnAffirmListener(View.OnClickListener listener) {
        mBtnAffirm.setOnClickListener(listener);
        return this;
    }

    @Override
    public void showDialog() {
        doAnimator(true);
    }

    @Override
    public void closeDialog() {
        doAnimator(false);
    }

    private void doAnimator(boolean isShow) {
        // Showing slides the menu up from one screen height below its place and fades it from half
        // to full opacity; closing reverses both. With a 1920 px screen the menu starts at
        // translationY 1920 and reaches 0 after 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mDialogCont, "TranslationY",
                isShow ? UIUtils.getScreenHeight() : 0f,
                isShow ? 0f : UIUtils.getScreenHeight()).setDuration(300);
        ObjectAnimator alpAnimator = ObjectAnimator.ofFloat(mDialogCont, "Alpha",
                isShow ? 0.5f : 1f,
                isShow ? 1f : 0.5f).setDuration(300);
        // The backdrop fades between 0 and 0.8 in 250 ms, so it settles 50 ms before the menu.
        ObjectAnimator shadAnimator = ObjectAnimator.ofFloat(mBackShader, "Alpha",
                isShow ? 0f : 0.8f,
                isShow ? 0.8f : 0f).setDuration(250);

        AnimatorSet set = new AnimatorSet();
        set.play(shadAnimator).with(animator).with(alpAnimator);

        // The view is added when the show animation starts so its first frame is visible, and
        // removed only when the close animation ends so the slide-out is not cut off. With a null
        // mParentsView the animation still runs, but nothing is attached or detached.
        if (isShow) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mParentsView != null) {
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        } else {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView != null) {
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        set.start();
    }
}
