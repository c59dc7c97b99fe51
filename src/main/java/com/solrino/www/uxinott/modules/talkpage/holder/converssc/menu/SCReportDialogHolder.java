/*
 * Builds the report-category dialog for a stranger-chat video from dialog_report_type and lifts
 * its container above the virtual navigation bar. showDialog and closeDialog share one animation
 * routine that fades a dimmed shade and the container together. That routine adds the dialog view
 * to its parent when showing starts and removes it when closing ends. Tapping any of the four
 * category buttons closes the dialog and passes the bound SCVideoInfo, with a numeric category
 * from 1 to 4, to the presenter.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.menu;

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
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 陌生人对话模块下的  点击视频标签弹出的选择举报菜单的视图层。
 */

public class SCReportDialogHolder  extends BaseDialogHolder<SCVideoInfo> implements View.OnClickListener {

    /**
     * The presenter receives every report; each category button passes it the currently bound
     * video along with that category's code.
     */
    private StrangerChatPresenter mPresenter;
    private View mIvDiaShader;
    private View mLlPremsCont;
    private View mTvCancelBtn;
    private View mTypePornoGr;
    private View mTypeVolient;
    private View mTypeAbusing;
    private View mTypeGarbage;


    public SCReportDialogHolder(BaseActivity context, StrangerChatPresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        this.initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        // The steps run in this order because resetMenuLocate reads mLlPremsCont, which
        // initTheMenuView has just looked up; calling it first would use a null container.
        View dialogView = View.inflate(context, R.layout.dialog_report_type, null);
        initTheMenuView(dialogView);
        initOperateList(dialogView);
        resetMenuLocate();
        return dialogView;
    }

    private void initTheMenuView(@NonNull View dialogView) {
        mIvDiaShader = dialogView.findViewById(R.id.iv_dialog_background);
        mLlPremsCont =  dialogView.findViewById(R.id.ll_dialog_container);
        mTvCancelBtn = dialogView.findViewById(R.id.iv_close_btn);
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }

    private void initOperateList(@NonNull View dialogView) {
        mTypePornoGr =  dialogView.findViewById(R.id.btn_type_pornographic);
        mTypeVolient =  dialogView.findViewById(R.id.btn_type_violence);
        mTypeAbusing =  dialogView.findViewById(R.id.btn_type_abuse);
        mTypeGarbage =  dialogView.findViewById(R.id.btn_type_garbage);
        mTypePornoGr.setOnClickListener(this);
        mTypeVolient.setOnClickListener(this);
        mTypeAbusing.setOnClickListener(this);
        mTypeGarbage.setOnClickListener(this);
    }

    private void resetMenuLocate(){
        //根据底部导航栏的高度，设置好       控制 该UI 也跟着导航栏移动
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlPremsCont.getLayoutParams();
        // The cast holds only while the container's parent in the layout is a RelativeLayout; any
        // other parent type throws ClassCastException. For example, a 126 px navigation bar gives
        // a 126 px bottom margin.
        param.bottomMargin = UIUtils.getVirtualBarHeigh();
        mLlPremsCont.setLayoutParams(param);
    }

    /***********************************  实现 监听方法 ********************************************/

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {

            case R.id.iv_dialog_background:
            case R.id.iv_close_btn:
                closeDialog();
                break;

            // Each report branch starts the close animation and then calls the presenter at once,
            // so the report does not wait for the fade-out; the codes 1 to 4 follow the order of
            // the cases.
            case R.id.btn_type_pornographic:  //色情，黄色内容
                closeDialog();
                mPresenter.doReportStVideo(data, 1);
                break;

            case R.id.btn_type_violence:      //暴力、血腥、令人作呕的内容
                closeDialog();
                mPresenter.doReportStVideo(data, 2);
                break;

            case R.id.btn_type_abuse:   //辱骂、攻击、人身攻击的内容
                closeDialog();
                mPresenter.doReportStVideo(data, 3);
                break;

            case R.id.btn_type_garbage:       //内容垃圾不合格
                closeDialog();
                mPresenter.doReportStVideo(data, 4);
                break;

        }
    }

    @Override
    public void showDialog() {
        doAnimator( true);
    }

    @Override
    public void closeDialog() {
        doAnimator( false);
    }

    private void doAnimator(boolean show){
        // Showing fades the container from 0.3 to 1.0 over 300 ms while the shade goes from 0.0 to
        // 0.8 over 250 ms, so the shade settles 50 ms earlier; closing plays the same values in
        // reverse.
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(mLlPremsCont, "Alpha",
                show? 0.3f:1.0f, show? 1.0f:0.3f).setDuration(300);

        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvDiaShader, "Alpha",
                show? 0.0f : 0.8f, show? 0.8f : 0.0f).setDuration(250);

        AnimatorSet animatorSet = new AnimatorSet();                      //组合动画
        animatorSet.play(shaderAnim).with(menuAnim2); //设置动画

        // The view is attached when showing begins so the fade-in is visible, and detached only
        // when closing ends so the fade-out is visible. addView needs mDialogView to have no
        // parent, so showDialog must not run again while the view is still attached. A null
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


}
