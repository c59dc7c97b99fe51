/*
 * Shows and hides a bottom menu for picking a photo source (gallery, camera or cancel) over a
 * FrameLayout parent. The menu view is inflated once when the holder is built and is attached to
 * the parent only while shown. showMenu slides it up and fades in a shade, attaching the view when
 * the animation starts; closeMenu plays the reverse and detaches it when the animation ends. The
 * gallery and camera buttons close the menu and hand off to an EUMenuPresenter2, and any photo
 * file the presenter reports goes to the registered camera listener.
 */
package com.solrino.www.uxinott.modules.register.holder.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.callback.CallBack;
import com.solrino.www.uxinott.modules.register.presenter.EUMenuPresenter;
import com.solrino.www.uxinott.modules.register.presenter.EUMenuPresenter2;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;

public class EUMenuHolder2 implements View.OnClickListener {

    private View dialogView;
    private View mIvDiaShader, mLlMenusCont, mLlMenusFace, mTvPickerBtn, mTvCameraBtn, mTvCancelBtn;
    private EUMenuPresenter2 mPresenter;
    protected ViewGroup mParentsView;
    private Activity context;

    /**
     * The listener field and its setter use EUMenuHolder.OnCameraStateListener, not this nested
     * type.
     */
    public interface OnCameraStateListener {

        void onCameraOpen(File orisPhotoFile);
    }

    private CallBack callBack;

    @Nullable
    private EUMenuHolder.OnCameraStateListener mOnCameraStateListener;

    /**
     * The passed view must be a FrameLayout, or the cast throws; the menu is built before the
     * presenter.
     */
    public EUMenuHolder2(Activity context, View view) {

        this.context = context;
        mParentsView = (FrameLayout) view;
        initMenuView();
        initPresenter();
    }

    private void initPresenter() {
        mPresenter = new EUMenuPresenter2(context);
        // A file is forwarded only if a listener is set by then; otherwise it is dropped.
        mPresenter.setOnPhotoFileListener(new EUMenuPresenter.OnPhotoFileListener() {
            @Override
            public void onPhotoFileSet(File orisPhotoFile) {
                if (mOnCameraStateListener != null) {
                    mOnCameraStateListener.onCameraOpen(orisPhotoFile);
                }
            }
        });
    }

    /**
     * Returns the inflated menu without attaching it; doAnimator adds it to the parent.
     */
    public View initMenuView() {

        dialogView = View.inflate(context, R.layout.menu_signup_fill_info, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        resetMenuLocate();
        return dialogView;
    }

    private void initTheMenuView(View dialogView) {

        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont = dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace = dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    private void initOperateList(@NonNull View dialogView) {

        mTvPickerBtn = dialogView.findViewById(R.id.btn_use_gallery);
        mTvCameraBtn = dialogView.findViewById(R.id.btn_use_camera);
        mTvPickerBtn.setOnClickListener(this);
        mTvCameraBtn.setOnClickListener(this);
    }

    /**
     * Lifts the menu container by UIUtils.getVirtualBarHeigh() pixels; this needs RelativeLayout
     * params on mLlMenusCont, or the cast throws.
     */
    private void resetMenuLocate() {

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    /**
     * showMenu and closeMenu animate these views, so call this only once the menu is no longer
     * used.
     */
    protected void clearAllResource() {

        mIvDiaShader = null;
        mLlMenusCont = null;
        mTvPickerBtn = null;
        mTvCameraBtn = null;
        mTvCancelBtn = null;
    }

    @Override
    public void onClick(@NonNull View v) {

        // The camera and gallery branches close the menu first, so the slide-out runs while the
        // presenter starts the picker.
        switch (v.getId()) {
            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;
            case R.id.btn_use_camera:
                Log.e("aaa", "cefvr");
                closeMenu();
                openCamera();
                break;
            case R.id.btn_use_gallery:
                closeMenu();
                openGallery();
                break;
        }
    }

    /**
     * A null argument is ignored, so passing null cannot clear a listener already set.
     */
    public void setOnCameraStateListener(@Nullable EUMenuHolder.OnCameraStateListener mOnCameraStateListener) {
        if (mOnCameraStateListener != null) this.mOnCameraStateListener = mOnCameraStateListener;
    }

    public void showMenu() {

        doAnimator(true);
    }

    public void closeMenu() {

        doAnimator(false);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Exceptions from the gallery call are printed and not passed on; openCamera has no such
     * guard.
     */
    public void openGallery() {
        try {
            mPresenter.openSystemGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openCamera() {
        mPresenter.openSystemCamera();
    }

    /**
     * Showing moves the container and face from one screen height below their place up to 0, fades
     * the container from 0.5 to 1 and the shade from 0 to 0.8; hiding runs the same values
     * backwards. With a 1920-pixel screen, the menu starts 1920 pixels lower.
     */
    private void doAnimator(final boolean show) {

        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mLlMenusCont, "TranslationY", show ? UIUtils.getScreenHeight() : 0.0f, show ? 0.0f : UIUtils.getScreenHeight()).setDuration(300);
        ObjectAnimator faceAnim = ObjectAnimator.ofFloat(mLlMenusFace, "TranslationY", show ? UIUtils.getScreenHeight() : 0.0f, show ? 0.0f : UIUtils.getScreenHeight()).setDuration(300);
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(mLlMenusCont, "Alpha", show ? 0.5f : 1.0f, show ? 1.0f : 0.5f).setDuration(300);
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha", show ? 0.0f : 0.8f, show ? 0.8f : 0.0f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animations start together; the shade, at 250 ms, ends 50 ms before the others.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim);

        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (mParentsView != null) {
                        // The view is added at start so it is visible while sliding in; a second
                        // showMenu before a close leaves the attached view in place.
                        if (dialogView.getParent() == null) {
                            mParentsView.addView(dialogView);
                        }
                        dialogView.bringToFront();
                    }
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (mParentsView != null) {
                        // Removal waits for the end of the animation so the slide-out stays
                        // visible.
                        mParentsView.removeView(dialogView);
                    }
                }
            });
        }

        animatorSet.start();
    }
}
