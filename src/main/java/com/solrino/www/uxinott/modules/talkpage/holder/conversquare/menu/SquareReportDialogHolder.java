/*
 * A report dialog for a square video: the viewer picks one of four report reasons, and the chosen
 * reason code is sent to the SquarePresenter together with the held SquareVideoInfo.
 * initDialogView inflates the layout, wires the background, the close button and the four reason
 * buttons to this listener, and lifts the container above the virtual navigation bar. showDialog
 * and closeDialog are replaced by a fade animation. It adds the dialog view to mParentsView when
 * the fade-in starts and removes it when the fade-out ends.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.menu;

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
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class SquareReportDialogHolder extends BaseDialogHolder<SquareVideoInfo>
        implements View.OnClickListener {

    private SquarePresenter mPresenter;

    //parts of the dialog
    private View mIvDiaShader;
    /**
     * Container of the reason buttons; its alpha is animated and its bottom margin comes from the
     * virtual bar height.
     */
    private View mLlPremsCont;

    //the cancel button
    private View mTvCancelBtn;

    //buttons of operates
    private View mTypeAbusing;
    private View mTypePornoGr;
    private View mTypeVolient;
    private View mTypeGarbage;


    public SquareReportDialogHolder(BaseActivity context,
                                    SquarePresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView=View.inflate(context, R.layout.dialog_report_type,null);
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
        // Background shade behind the container; tapping it closes the dialog just like the close
        // button does.
        mIvDiaShader=dialogView.findViewById(R.id.iv_dialog_background);
        mLlPremsCont=dialogView.findViewById(R.id.ll_dialog_container);
        mTvCancelBtn =dialogView.findViewById(R.id.iv_close_btn);
        //init listener
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }
    private void initOperateList(@NonNull View dialogView){
        //find views
        mTypePornoGr=dialogView.findViewById(R.id.btn_type_pornographic);
        mTypeVolient=dialogView.findViewById(R.id.btn_type_violence);
        mTypeAbusing=dialogView.findViewById(R.id.btn_type_abuse);
        mTypeGarbage=dialogView.findViewById(R.id.btn_type_garbage);
        //init listener
        mTypePornoGr.setOnClickListener(this);
        mTypeVolient.setOnClickListener(this);
        mTypeAbusing.setOnClickListener(this);
        mTypeGarbage.setOnClickListener(this);
    }

    /**
     * reset locate of menu to fix virtual bar height
     */
    private void resetMenuLocate() {
        //to fix the diff of virtual bar higeh on the view
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) mLlPremsCont.getLayoutParams();
        // The bottom margin equals the virtual bar height, so a 96 px bar gives a 96 px margin and
        // the container isn't covered by the bar; this is set once, when the view is built.
        param.bottomMargin= UIUtils.getVirtualBarHeigh();
        mLlPremsCont.setLayoutParams(param);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.iv_close_btn:
            case R.id.iv_dialog_background:
                closeDialog();
                break;
            // Each reason button maps to a fixed code: pornographic 1, violence 2, abuse 3,
            // garbage 4. The fade-out is started first and the report call follows in the same
            // click, passing the current data as it stands.
            case R.id.btn_type_pornographic:
                closeDialog();
                mPresenter.doReportStVideo(data,1);
                break;
            case R.id.btn_type_violence:
                closeDialog();
                mPresenter.doReportStVideo(data,2);
                break;
            case R.id.btn_type_abuse:
                closeDialog();
                mPresenter.doReportStVideo(data,3);
                break;
            case R.id.btn_type_garbage:
                closeDialog();
                mPresenter.doReportStVideo(data,4);
                break;
        }
    }

    /**
     * need to do animator
     */
    @Override
    public void showDialog() {
        // Replaces the base show with the fade-in; the dialog view is attached by the animation
        // listener, not here.
        doAnimator(true);
    }

    /**
     * need to do animator
     */
    @Override
    public void closeDialog() {
        doAnimator(false);
    }

    private void doAnimator(final boolean show){
        ObjectAnimator menuAnim2 = null;
        ObjectAnimator shaderAnim = null;
        // On show the container fades from 0.3 to 1, and on close from 1 to 0.3, so it never goes
        // fully transparent; the !show ternary picks the end value.
        menuAnim2= ObjectAnimator.ofFloat(mLlPremsCont,"Alpha",show?0.3f:1f,!show?0.3f:1f)
                .setDuration(300);
        // The shade fades from 0 to 0.8 on show and from 0.8 to 0 on close, finishing 50 ms before
        // the container.
        shaderAnim= ObjectAnimator.ofFloat(mIvDiaShader,"Alpha",show?0f:0.8f,!show?0f:0.8f)
                .setDuration(250);
        //do animator
        AnimatorSet animatorSet= new AnimatorSet();
        // Both animations run together, so the set ends after the longer one, 300 ms.
        animatorSet.play(shaderAnim).with(menuAnim2);
        if(show){
            // Adding the view at the start lets the fade-in be seen. A null mParentsView skips the
            // add, while the animation still runs.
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
            // Removing the view only at the end keeps it on screen until the fade-out finishes.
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
