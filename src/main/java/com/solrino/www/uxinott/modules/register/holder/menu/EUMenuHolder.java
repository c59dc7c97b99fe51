/*
 * Shows a bottom menu with gallery, camera and cancel options over a dimmed background, and hands
 * the chosen action to an EUMenuPresenter it creates itself. showMenu and closeMenu run one
 * animation set. It slides the menu container and the face view in or out by the screen height and
 * fades the container and the shader. The inherited dialog view is attached to its parent when
 * showing starts and detached when hiding ends. The photo file the presenter reports for a camera
 * capture is passed on to the registered OnCameraStateListener.
 */
package com.solrino.www.uxinott.modules.register.holder.menu;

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
import com.solrino.www.uxinott.modules.register.presenter.EUMenuPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

/**
 * ClassName: EUMenuHolder<br>
 * Function: 从底部弹出选择菜单的Holder对象。<br>
 */
public class EUMenuHolder extends CommonBaseMenuHolder implements View.OnClickListener {

    @Nullable
    private View mIvDiaShader;      // 灰色背景
    @Nullable
    private View mLlMenusCont;      // 菜单主容器
    private View mLlMenusFace;      // 菜单说明部分
    @Nullable
    private View mTvPickerBtn;      // 选择按钮
    @Nullable
    private View mTvCameraBtn;      // 拍照选择按钮
    @Nullable
    private View mTvCancelBtn;      // 取消按钮

    // 存储区
    @Nullable
    private EUMenuPresenter mPresenter;
    @Nullable
    private OnCameraStateListener mOnCameraStateListener;

    public EUMenuHolder(@NonNull BaseActivity context) {
        super(context);
        // The presenter is created before initWhenConstruct, so it exists before any click handler
        // can use it.
        initPresenter();
        initWhenConstruct();
    }

    /**
     * @see EUMenuPresenter
     */
    private void initPresenter() {
        mPresenter = new EUMenuPresenter(context);
        mPresenter.setOnPhotoFileListener(new EUMenuPresenter.OnPhotoFileListener() {
            @Override
            public void onPhotoFileSet(File orisPhotoFile) {
                // If no listener is registered, the file reported by the presenter is dropped.
                if (mOnCameraStateListener != null) {
                    mOnCameraStateListener.onCameraOpen(orisPhotoFile);
                }
            }
        });
    }

    @Override
    protected View initMenuView() {
        View dialogView = View.inflate(context, R.layout.menu_signup_fill_info, null);
        initTheMenuView(dialogView);
        // initTheMenuView must run first, because resetMenuLocate below reads the container it
        // looks up.
        initOperateList(dialogView);

        // 调整底部高度位置
        resetMenuLocate();
        return dialogView;
    }

    /**
     * 初始化界面组件
     *
     * @param dialogView 菜单对象实例
     */
    private void initTheMenuView(@NonNull View dialogView) {
        // 主界面控件初始化并设置点击事件
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont = dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace = dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);

        // 设置点击事件
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    /**
     * 初始化菜单列表
     *
     * @param dialogView 菜单View对象
     */
    private void initOperateList(@NonNull View dialogView) {
        mTvPickerBtn = dialogView.findViewById(R.id.btn_use_gallery);
        mTvCameraBtn = dialogView.findViewById(R.id.btn_use_camera);

        // 设置点击事件
        mTvPickerBtn.setOnClickListener(this);
        mTvCameraBtn.setOnClickListener(this);
    }

    /**
     * 重新设置菜单的位置
     * 在一些情况下，虚拟按键会占用低端的高度，因此需要设置底部位置的菜单留有出空间
     */
    private void resetMenuLocate() {
        // The cast requires the container's layout params to be RelativeLayout params. The bottom
        // margin is set to the virtual button bar height, so the menu sits above the on-screen
        // navigation keys.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    @Override
    protected void clearAllResource() {
        mIvDiaShader = null;
        mLlMenusCont = null;
        mTvPickerBtn = null;
        mTvCameraBtn = null;
        mTvCancelBtn = null;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Tapping the shader or cancel only closes the menu. The two action buttons start the
        // close animation first; the view is detached only when that animation ends, after the
        // presenter call has already run.
        switch (v.getId()) {
            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;
            case R.id.btn_use_camera:
                closeMenu();
                mPresenter.openSystemCamera();
                break;
            case R.id.btn_use_gallery:
                closeMenu();
                // An exception from opening the gallery is printed and swallowed, so the menu
                // still closes and the click does not crash.
                try {
                    mPresenter.openSystemGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void setOnCameraStateListener(@Nullable OnCameraStateListener listener) {
        // A null listener is ignored, so a listener that has been set can be replaced but never
        // cleared.
        if (listener != null) {
            mOnCameraStateListener = listener;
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
     * 进行菜单显示和隐藏时的动画
     *
     * @param show 是要显示还是要隐藏
     */
    private void doAnimator(boolean show) {
        // Showing slides from one screen height below, which is off-screen, to 0, and hiding does
        // the reverse. For example, on a 1920-pixel screen, showing animates TranslationY from
        // 1920 to 0 over 300 ms.
        ObjectAnimator menuAnim1 = ObjectAnimator
                .ofFloat(mLlMenusCont, "TranslationY", show ? UIUtils.getScreenHeight() : 0, show ? 0 : UIUtils.getScreenHeight())
                .setDuration(300);

        ObjectAnimator faceAnim = ObjectAnimator
                .ofFloat(mLlMenusFace, "TranslationY", show ? UIUtils.getScreenHeight() : 0, show ? 0 : UIUtils.getScreenHeight())
                .setDuration(300);

        // The container fades between half and full opacity. The shader fades between 0 and 0.8 in
        // 250 ms, so the dimming finishes before the slide does.
        ObjectAnimator menuAnim2 = ObjectAnimator
                .ofFloat(mLlMenusCont, "Alpha", show ? 0.5f : 1, show ? 1 : 0.5f)
                .setDuration(300);

        ObjectAnimator shaderAnim = ObjectAnimator
                .ofFloat(mIvDiaShader, "Alpha", show ? 0 : 0.8f, show ? 0.8f : 0)
                .setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim);

        // The dialog view is attached at animation start, so the slide-in is visible from its
        // first frame. It is removed only at the end, so the slide-out can be seen. The null check
        // skips both steps when no parent view is set.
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

    /**
     * 定义拍照回调方法
     */
    public interface OnCameraStateListener {
        /**
         * 打开相机并设置照片文件时的回调
         *
         * @param photoFile 照片保存的文件
         */
        void onCameraOpen(File photoFile);
    }
}
