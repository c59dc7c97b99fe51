/*
 * Fades a cover panel in and out to open and close a recording-state dialog, attaching the dialog
 * view to mParentsView as it opens and detaching it after it closes. initDialogView inflates the
 * layout, finds the cover container and sizes it. showDialog and closeDialog both go through
 * doAnimtor, which picks the fade direction and when the view is attached or removed.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.reccover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.utils.UIUtils;

public class RecStateDialogHolder extends BaseDialogHolder<VideoInfo> {

    private FrameLayout mFlCoverContainer;

    public RecStateDialogHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView = View.inflate(context, R.layout.dialog_rec_state, null);
        initCoverView(dialogView);
        // This must run after initCoverView, because it reads mFlCoverContainer, which is null
        // until that call sets it.
        resetMenuLocate();
        return dialogView;
    }

    private void initCoverView(@NonNull View dialogView) {
        mFlCoverContainer = (FrameLayout) dialogView.findViewById(R.id.fl_cover_container);
    }

    private void resetMenuLocate() {
        // The cast holds only while the container's parent in dialog_rec_state is a
        // RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mFlCoverContainer.getLayoutParams();
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        // The panel fills the height left below a 4:3 area as wide as the screen: on a 1080x1920
        // screen, 1080*4/3 = 1440, so the height is 1920 - 1440 = 480 pixels, raised above the
        // virtual bar by the bottom margin.
        param.height = (UIUtils.getScreenHeight() - (int) ((UIUtils.getScreenWidth() * 4) / 3.0f));
        mFlCoverContainer.setLayoutParams(param);
    }

    /**
     * open dialog
     */
    @Override
    public void showDialog() {
        doAnimtor(true);
    }

    /**
     * close dialog
     */
    @Override
    public void closeDialog() {
        doAnimtor(false);
    }

    /**
     * 打开或关闭窗口的动画
     */
    private void doAnimtor(boolean show) {
        // Opening fades alpha from 0.3 to 1.0 and closing from 1.0 to 0.3, each over 300 ms.
        ObjectAnimator coverAnim = ObjectAnimator.ofFloat(
                mFlCoverContainer,
                "Alpha",
                show ? 0.3f : 1.0f,
                !show ? 0.3f : 1.0f)
                .setDuration(300);
        if (show) {
            // The view is attached when the fade-in starts, so it is on screen for the whole
            // animation; it is first removed from any earlier parent, because addView rejects a
            // view that already has one.
            coverAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    //首先要检查父类控件是否能挂载
                    if (mParentsView != null) {
                        //如果已经挂载在其他父布局上，先将其移除
                        if (mDialogView.getParent() != null) {
                            ((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
                        }
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        } else {
            // Removal waits until the fade-out ends, so the view stays visible while it dims.
            coverAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //动画结束后移除父布局的挂载
                    if (mParentsView != null) {
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        coverAnim.start();
    }


}
