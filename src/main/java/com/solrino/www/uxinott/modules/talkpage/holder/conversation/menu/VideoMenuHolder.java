/*
 * A bottom menu of actions on one video message: save, share, set as cover, withdraw, report and
 * send error. Each chosen action goes to ConverPresenter with the current data. refreshView fills
 * the caption and chooses which buttons are visible, based on ownership and room type. showMenu
 * and closeMenu slide and fade the menu; the view is attached to mParentsView when a show starts
 * and removed when a close ends. clearAllResource drops most view references.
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
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

public class VideoMenuHolder extends CommonBaseMenuHolder<VideoInfo> implements View.OnClickListener {
    //menus
    @Nullable
    private View        mIvDiaShader;
    @Nullable
    private View        mLlMenusCont;

    private View        mLlMenusFace;
    private TextView    mBtnCreateTime;
    private View        mBtnSave;
    @Nullable
    private View        mBtnWithdraw;
    @Nullable
    private View        mBtnSetCover, mBtnDoReport, mBtnShrVideo;
    @Nullable
    private View        mTvCancelBtn;
    private View        mBtnDoErrors;
    //data

    private ConverPresenter mPresenter;

    /**
     * The presenter is stored before initWhenConstruct, since later code such as checkCanSetCovers
     * and the click handlers calls it.
     */
    public VideoMenuHolder(@NonNull BaseActivity context, ConverPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    /**---------------------------------------------------- init View -----------------------------------------------------**/

    @Override
    protected View initMenuView() {
        // Inflated without a parent. Both init methods must run before resetMenuLocate, which
        // reads mLlMenusCont's layout params.
        View dialogView = View.inflate(context, R.layout.menu_video, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        resetMenuLocate();
        return dialogView;
    }

    /**
     * define the menu view
     */
    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont = dialogView.findViewById(R.id.ll_dialog_container);
        // The cast requires this id to be a TextView in menu_video, or a ClassCastException is
        // thrown here.
        mBtnCreateTime = (TextView) dialogView.findViewById(R.id.btn_create_time);
        mLlMenusFace = dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);

        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    /**
     * define the operation list view
     */
    private void initOperateList(@NonNull View dialogView){
        mBtnWithdraw = dialogView.findViewById(R.id.btn_withdraw);
        mBtnSave     = dialogView.findViewById(R.id.btn_save);
        mBtnDoReport = dialogView.findViewById(R.id.btn_report);
        mBtnDoErrors = dialogView.findViewById(R.id.btn_error);
        mBtnShrVideo = dialogView.findViewById(R.id.btn_share);
        mBtnSetCover = dialogView.findViewById(R.id.btn_set_cover);

        mBtnSave.setOnClickListener(this);
        mBtnWithdraw.setOnClickListener(this);
        mBtnDoReport.setOnClickListener(this);
        mBtnDoErrors.setOnClickListener(this);
        mBtnShrVideo.setOnClickListener(this);
        mBtnSetCover.setOnClickListener(this);
    }

    /** reset the bottom margin to control content */
    private void resetMenuLocate() {
        //operate list locate
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        // The bottom margin is set to the virtual bar height so the action list sits above that
        // bar.
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    /**---------------------------------------------------- refresh View -----------------------------------------------------**/

    @Override
    public void refreshView() {
        //check data
        if (data == null)
            return;
        Log.e("aaa","data::::"+String.valueOf(data));

        //set user name and create time
        String name;
        // An empty user name is replaced by a fixed default name. The caption is the name, a
        // colon, then the create time string.
        if (Format.isEmpty(data.getUserName()))
            name = "Yola";
        else
            name = data.getUserName();
        mBtnCreateTime.setText(name+":"+data.getCreateTimeStr());

        //set author
        checkAuthorIsSelf();

        //set covers
        checkCanSetCovers();
    }

    /** check if curUx is author */
    private void checkAuthorIsSelf(){
        // A mine value of 0 means the viewer does not own the video, so report is shown and
        // withdraw hidden. Any other value shows withdraw and hides report, so exactly one of the
        // two is visible.
        if (data.getMine() == 0) {
            mBtnWithdraw.setVisibility(View.GONE);
            mBtnDoReport.setVisibility(View.VISIBLE);
        }else{
            mBtnWithdraw.setVisibility(View.VISIBLE);
            mBtnDoReport.setVisibility(View.GONE);
        }
    }

    /** check if can set gifs as covers*/
    private void checkCanSetCovers(){
        // The cover button is hidden only when the presenter's current room has type 4, and shown
        // for every other type. This call needs getCurRoomInfo to be non-null.
        if (mPresenter.getCurRoomInfo().getType() == 4) {
            mBtnSetCover.setVisibility(View.GONE);
        }else {
            mBtnSetCover.setVisibility(View.VISIBLE);
        }
    }
    /**---------------------------------------------------- deal with resource -----------------------------------------------------**/

    @Override
    protected void clearAllResource() {
        // Only the fields annotated @Nullable are cleared here. The other view fields keep their
        // references.
        mIvDiaShader = null;
        mLlMenusCont = null;
        mBtnWithdraw = null;
        mBtnDoReport = null;
        mBtnShrVideo = null;
        mBtnSetCover = null;
        mTvCancelBtn = null;
    }


    /**---------------------------------------------------- call back / listener -----------------------------------------------------**/
    @Override
    public void onClick(@NonNull View v) {
        // The background and the cancel button only close the menu. Every other button closes the
        // menu first and then passes the same data to its presenter action. Report goes to
        // showReportTypes rather than reporting directly.
        switch (v.getId()) {
            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;
            case R.id.btn_set_cover:
                closeMenu();
                mPresenter.doSetGifAsCover(data);
                break;
            case R.id.btn_save:
                closeMenu();
                mPresenter.doSaveVideo(data);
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
        }
    }


    /**---------------------------------------------------- menu behavior -----------------------------------------------------**/

    @Override
    public void showMenu() {
        doAnimator(true);
    }

    @Override
    public void closeMenu() {
        doAnimator(false);
    }

    private void doAnimator(boolean show) {

        //target object
        ObjectAnimator menuAnim1  = ObjectAnimator.ofFloat(mLlMenusCont, "TranslationY", show?UIUtils.getScreenHeight():0, show?0:UIUtils.getScreenHeight()).setDuration(300);
        ObjectAnimator faceAnim   = ObjectAnimator.ofFloat(mLlMenusFace, "TranslationY", show?UIUtils.getScreenHeight():0, show?0:UIUtils.getScreenHeight()).setDuration(300);
        // The container alpha runs from 0.5 to 1.0 on show and back from 1.0 to 0.5 on close, at
        // the same time as the slide.
        ObjectAnimator menuAnim2  = ObjectAnimator.ofFloat(mLlMenusCont, "Alpha", show?0.5f:1.0f, show?1.0f:0.5f).setDuration(300);
        // The shader fades from 0 to 0.8 on show and from 0.8 to 0 on close. At 250 ms it finishes
        // before the 300 ms slide.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",show?0f:0.8f, show?0.8f:0f).setDuration(250);

        //construct the AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together, so the set ends with the 300 ms animations.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim);

        //add listener, different between show or close
        if (show){
            // Attaching at start lets the slide-in be seen from its first frame.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mParentsView != null)
                        mParentsView.addView(mDialogView);
                }
            });
        }else{
            // Removing only at the end lets the slide-out finish on screen before the view leaves
            // its parent.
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

    /**---------------------------------------------------- getter and setter  -----------------------------------------------------**/

    public void setCreateTime(String createTimeStr) {
        // This replaces the whole caption, including the "name:" prefix that refreshView writes.
        mBtnCreateTime.setText(createTimeStr);
    }
}
