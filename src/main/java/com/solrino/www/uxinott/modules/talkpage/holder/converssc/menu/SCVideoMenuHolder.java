/*
 * Builds the bottom action menu for a stranger-chat video from menu_video and lifts its container
 * above the virtual navigation bar. refreshView reads the bound SCVideoInfo to fill the
 * author-and-time label and to choose between the withdraw and report buttons; that choice depends
 * on the type passed to the constructor and the presenter's square owner. showMenu and closeMenu
 * share one animation routine that slides the container and face view in from below while fading
 * the shade. That routine adds the menu view to its parent when showing starts and removes it when
 * closing ends. Every action closes the menu and hands the video to a presenter method.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.menu;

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
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class SCVideoMenuHolder extends CommonBaseMenuHolder<SCVideoInfo> implements View.OnClickListener {

    private StrangerChatPresenter mPresenter;

    @Nullable
    private View mIvDiaShader;
    @Nullable
    private View mLlMenusCont;
    @Nullable
    private View mBtnWithdraw;
    @Nullable
    private View mBtnDoReport;
    @Nullable
    private View mBtnShrVideo;
    @Nullable
    private View mBtnSetCover;

    @Nullable
    private View mTvCancelBtn;
    private View mLlMenusFace;
    private TextView mTVCreateTime;
    private View mBtnDoErrors;
    private String userName;
    private UserInfo userInfor;
    /**
     * checkAuthorIsSelf compares this value with -2; the constructor sets it and it never changes
     * afterwards.
     */
    private int type;


    public SCVideoMenuHolder(@NonNull BaseActivity context, StrangerChatPresenter mPresenter,int type) {
        super(context);
      this.mPresenter = mPresenter;
      this.type = type;
      this.initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        // resetMenuLocate must come after initTheMenuView, which looks up the mLlMenusCont it
        // reads.
        View dialogView = View.inflate(context, R.layout.menu_video, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        resetMenuLocate();
        return dialogView;
    }

    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont =  dialogView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace =  dialogView.findViewById(R.id.iv_alert_face);

         mTvCancelBtn = dialogView.findViewById(R.id.tv_cancel_btn);
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);

    }

    private void initOperateList(@NonNull View dialogView) {
        mBtnWithdraw =  dialogView.findViewById(R.id.btn_withdraw);
        mBtnDoReport =  dialogView.findViewById(R.id.btn_report);
        mBtnDoErrors =  dialogView.findViewById(R.id.btn_error);
        mTVCreateTime = (TextView) dialogView.findViewById(R.id.btn_create_time);
        mBtnShrVideo =  dialogView.findViewById(R.id.btn_share);
        mBtnSetCover =  dialogView.findViewById(R.id.btn_set_cover);  //当前 本菜单里 没有
        mBtnWithdraw.setOnClickListener(this);
        mBtnDoReport.setOnClickListener(this);
        mBtnDoErrors.setOnClickListener(this);
        mBtnShrVideo.setOnClickListener(this);

        mBtnSetCover.setVisibility( View.GONE);
    }

    private void resetMenuLocate(){
        //根据底部导航栏的高度，设置好       控制 该UI 也跟着导航栏移动
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        // The cast needs the container's parent in menu_video to be a RelativeLayout. For example,
        // a 126 px navigation bar gives a 126 px bottom margin.
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }


    @Override
    public void refreshView(){
        Log.e("refreshView","已经执行");
        // When no video is bound, nothing is updated, and the buttons and label keep their
        // previous state. A user name A and a time string T give the label "A:T".
        if( data != null) {
            checkAuthorIsSelf();
            mTVCreateTime.setText(data.getUserName()+":"+data.getCreateTimeStr());
        }
    }

    private void checkAuthorIsSelf(){
        // 非团队类别(-2)且作者是广场主人时显示举报，否则显示撤回
        if (type != -2 && mPresenter.getSquareOwner().getId() == data.getUserId()) {
            mBtnWithdraw.setVisibility( View.GONE);
            mBtnDoReport.setVisibility( View.VISIBLE);
        } else {
            mBtnWithdraw.setVisibility( View.VISIBLE);
            mBtnDoReport.setVisibility( View.GONE);
        }
    }

    private void checkCanSetCovers(){
    }

    @Override
    protected void clearAllResource(){
        // doAnimator and checkAuthorIsSelf read fields that are nulled here, so the menu must not
        // be shown, closed or refreshed after this runs.
        mIvDiaShader = null;
        mLlMenusCont = null;
        mBtnWithdraw = null;
        mBtnDoReport = null;
        mBtnShrVideo = null;
        mBtnSetCover = null;
        mTvCancelBtn = null;
    }



    /***********************************  实现 监听方法 ********************************************/

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {

            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;

            case R.id.btn_set_cover:
                closeMenu();
                break;

            // Each action starts the slide-out and then calls the presenter straight away with the
            // bound video, without waiting for the animation to finish.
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

            case R.id.btn_error:  //发送错误信息
                closeMenu();
                mPresenter.doSentErrorMsgs(data);
                break;
        }
    }

    @Override
    public void showMenu() {
        doAnimator( true);
    }

    @Override
    public void closeMenu() {
        doAnimator( false);
    }

    private void doAnimator(boolean show){

        // Showing slides the container and face view from one screen height below to 0 in 300 ms,
        // and closing slides them back down. On a 1920 px screen, both start at translationY 1920
        // and end at 0.
        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mLlMenusCont, "TranslationY",
                show? UIUtils.getScreenHeight():0.0f, show? 0.0f: UIUtils.getScreenHeight())
                .setDuration(300);

        ObjectAnimator faceAnim = ObjectAnimator.ofFloat(mLlMenusFace, "TranslationY",
                show? UIUtils.getScreenHeight():0.0f, show? 0.0f: UIUtils.getScreenHeight())
                .setDuration(300);

        // The container also fades from 0.5 to 1.0 while the shade goes from 0.0 to 0.8 in 250 ms;
        // all four animators start together.
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(mLlMenusCont, "Alpha",
                show? 0.5f:1.0f, show? 1.0f:0.5f).setDuration(300);

        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",
                show? 0.0f : 0.8f, show? 0.8f : 0.0f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();                      //组合动画
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2).with(faceAnim); //设置动画

        // The view is attached when showing begins so the slide-in is visible, and detached only
        // when closing ends so the slide-out is visible. addView needs mDialogView to have no
        // parent, so showMenu must not run again while the view is still attached. A null
        // mParentsView skips both steps.
        if( show){
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if( mParentsView != null) mParentsView.addView(mDialogView);
                }
            });
        }else{
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if( mParentsView != null) mParentsView.removeView(mDialogView);
                }
            });
        }
        animatorSet.start();

    }

    public void setNickName(String userName){
                this.userName =userName;

    }


}
