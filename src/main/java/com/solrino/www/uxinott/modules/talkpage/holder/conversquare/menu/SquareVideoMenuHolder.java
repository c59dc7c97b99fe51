/*
 * A bottom action menu for a square video held as SquareVideoInfo. It offers withdraw or report,
 * depending on whether the author is the viewer, plus error feedback and share; each action is
 * passed on to the SquarePresenter after the menu starts closing. initMenuView inflates the
 * layout, wires the buttons, hides set-cover and moves the container above the virtual bar, and
 * refreshView then picks between withdraw and report. showMenu and closeMenu run one animation
 * that slides the container and face image up from below the screen while fading them and the
 * shade. It attaches mDialogView to mParentsView when showing starts and detaches it when closing
 * ends.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class SquareVideoMenuHolder extends CommonBaseMenuHolder<SquareVideoInfo>
        implements View.OnClickListener{

    private SquarePresenter mPresenter;

    //the views
    @Nullable private View mIvDiaShader;
    @Nullable private View mLlMenusCont;
    /**
     * Face image above the menu; it slides with the container but gets no click listener.
     */
    private View mLlMenusFace;

    //the cancel button
    @Nullable private View mTvCancelBtn;

    //buttons of operates
    @Nullable private View mBtnWithdraw;
    @Nullable private View mBtnDoReport;
    /**
     * Error-feedback button; its visibility is never changed in this class.
     */
    private View mBtnDoErrors;
    @Nullable private View mBtnShrVideo;
    @Nullable private View mBtnSetCover;




    public SquareVideoMenuHolder(@NonNull BaseActivity context,
                                 SquarePresenter presenter) {
        super(context);
        this.mPresenter=presenter;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        View dialogView=View.inflate(context, R.layout.menu_video,null);
        //init menu view
        initTheMenuView(dialogView);
        //init the button
        initOperateList(dialogView);
        //reset menu locate
        resetMenuLocate();
        return dialogView;
    }

    /**
     * init the menu currently
     */
    private void initTheMenuView(@NonNull View dialogView){
        mIvDiaShader=dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont=dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace=dialogView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn =dialogView.findViewById(R.id.tv_cancel_btn);
        //init listener
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }
    private void initOperateList(@NonNull View dialogView){
        //find views
        mBtnWithdraw=dialogView.findViewById(R.id.btn_withdraw);
        mBtnDoReport=dialogView.findViewById(R.id.btn_report);
        mBtnDoErrors=dialogView.findViewById(R.id.btn_error);
        mBtnShrVideo=dialogView.findViewById(R.id.btn_share);
        mBtnSetCover=dialogView.findViewById(R.id.btn_set_cover);
        //init listener
        mBtnWithdraw.setOnClickListener(this);
        mBtnDoReport.setOnClickListener(this);
        mBtnDoErrors.setOnClickListener(this);
        mBtnShrVideo.setOnClickListener(this);
        // Set-cover starts hidden.
        mBtnSetCover.setVisibility(View.GONE);
    }

    /**
     * reset locate of menu to fix virtual bar height
     */
    private void resetMenuLocate() {
        //to fix the diff of virtual bar higeh on the view
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        // Lifts the container by the virtual bar height, once, when the view is built.
        param.bottomMargin= UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    @Override
    public void refreshView() {
        if(data!=null){
            // Without data, the buttons keep their last visibility.
            checkAuthorIsSelf();
        }
    }

    /**
     * check author is the user self, which will control the operates shows
     */
    private void checkAuthorIsSelf(){
        UserInfo userInfo;
        // When the video carries no user, the square owner from the presenter is used as the
        // author.
        if(data.getUser()==null)
            userInfo=mPresenter.getSquareOwner();
        else userInfo=data.getUser();
        // Only isMine 0 counts as someone else, which shows report and hides withdraw. A value of
        // 1, or any other value, shows withdraw instead, so exactly one of the two buttons is
        // visible.
        if(userInfo.getIsMine()==0){
            mBtnWithdraw.setVisibility(View.GONE);
            mBtnDoReport.setVisibility(View.VISIBLE);
        }else{
            mBtnWithdraw.setVisibility(View.VISIBLE);
            mBtnDoReport.setVisibility(View.GONE);
        }
    }

    /**
     * set the can set cover oper
     */
    private void checkCanSetCovers(){
        if(mPresenter.getCurRoomInfo().getType() == 4)
            mBtnSetCover.setVisibility(View.GONE);
        else mBtnSetCover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clearAllResource() {
        // Releases the held view references. mLlMenusFace and mBtnDoErrors are not cleared here,
        // and the presenter and data stay set.
        mIvDiaShader=null;
        mLlMenusCont=null;
        mBtnWithdraw=null;
        mBtnDoReport=null;
        mBtnShrVideo =null;
        mBtnSetCover=null;
        mTvCancelBtn=null;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Each action first starts the slide-out and then calls the presenter with the current
        // data. Set-cover only closes the menu, and unknown ids do nothing.
        switch (v.getId()){
            case R.id.tv_cancel_btn:
            case R.id.iv_dialog_background:
                closeMenu();
                break;
            case R.id.btn_set_cover:
                closeMenu();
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

    /**
     * need to do animator
     */
    @Override
    public void showMenu() {
        // Replaces the base show with the animation; attaching happens in the animation listener.
        doAnimator(true);
    }

    /**
     * need to do animator
     */
    @Override
    public void closeMenu() {
        doAnimator(false);
    }

    private void doAnimator(final boolean show){
        ObjectAnimator menuAnim1 = null;
        ObjectAnimator faceAnim=null;
        ObjectAnimator menuAnim2 = null;
        ObjectAnimator shaderAnim = null;
        // Show slides from screen height to 0, and close from 0 to screen height. On a 1920 px
        // screen the container starts 1920 px down, fully below the visible area, and ends at its
        // layout position.
        menuAnim1= ObjectAnimator.ofFloat(mLlMenusCont,"TranslationY",show?UIUtils.getScreenHeight():0f,show?0f:UIUtils.getScreenHeight())
                .setDuration(300);
        faceAnim=ObjectAnimator.ofFloat(mLlMenusFace,"TranslationY",show?UIUtils.getScreenHeight():0f,show?0f:UIUtils.getScreenHeight())
                .setDuration(300);
        // Alpha goes from 0.5 to 1 on show and back to 0.5 on close, so the container is half
        // transparent at its off-screen end.
        menuAnim2= ObjectAnimator.ofFloat(mLlMenusCont,"Alpha",show?0.5f:1f,show?1f:0.5f)
                .setDuration(300);
        // The shade fades from 0 to 0.8, or back, in 250 ms, shorter than the 300 ms slides.
        shaderAnim= ObjectAnimator.ofFloat(mIvDiaShader,"Alpha",show?0f:0.8f,show?0.8f:0f)
                .setDuration(250);
        //do animator
        AnimatorSet animatorSet= new AnimatorSet();
        // All four animations start together, and the set ends after 300 ms, which is when the
        // close listener below runs.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim);
        if(show){
            // Attaching at the start puts the menu on screen before it slides in. A null
            // mParentsView skips the attach, but the animation still runs.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    //add view to holder
                    if(mParentsView!=null)
                        mParentsView.addView(mDialogView);
                }
            });
        }else{
            // Detaching at the end waits until the slide-out has finished.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //remove view from holder
                    if(mParentsView!=null)
                        mParentsView.removeView(mDialogView);
                }
            });
        }
        //start anim
        animatorSet.start();
    }


}
