/*
 * Shows a network-state warning banner that slides and fades in and out of a parent view held by
 * BaseDialogHolder. initDialogView inflates the layout, wires the close button and both message
 * containers to onClick, and then picks which container to use. It uses the second container when
 * the host is an OnConverActivity and the first otherwise. showDialog and closeDialog run the same
 * three animations in opposite directions. The view is attached to the parent when the show
 * animation starts and detached when the hide animation ends. isShowing is updated as soon as an
 * animation starts, not when it finishes.
 */
package com.solrino.www.uxinott.frame.http.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.utils.UIUtils;

public class NWStateDialogHolder extends BaseDialogHolder implements View.OnClickListener{
    private ImageView mIvWarnsIcon;
    private ImageView mIvCancelBtn;

    private View messageCont1;
    private View messageCont2;

    /**
     * True when the host is an OnConverActivity. It selects messageCont2 as the container that
     * doAnimator moves; otherwise messageCont1 is moved.
     */
    private boolean isSimpleType=false;

    public NWStateDialogHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    protected View initDialogView() {
        View dialogView=View.inflate(context, R.layout.dialog_net_state_message,null);
        initDialogsView(dialogView);
        // Must run after initDialogsView, because it sets visibility on the containers that call
        // finds.
        checkShowingType();
        return dialogView;
    }

    private void initDialogsView(@NonNull View dialogView) {
        messageCont1=dialogView.findViewById(R.id.message_1);
        messageCont2=dialogView.findViewById(R.id.message_2);
        mIvWarnsIcon=(ImageView) dialogView.findViewById(R.id.iv_waring_icon);
        mIvCancelBtn=(ImageView) dialogView.findViewById(R.id.iv_close_btn);
        mIvCancelBtn.setOnClickListener(this);
        messageCont1.setOnClickListener(this);
        messageCont2.setOnClickListener(this);
    }

    private void checkShowingType(){
        if (context instanceof OnConverActivity){
            isSimpleType=true;
            messageCont1.setVisibility(View.GONE);
            messageCont2.setVisibility(View.VISIBLE);
        }else {
            isSimpleType=false;
            messageCont1.setVisibility(View.VISIBLE);
            messageCont2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            case R.id.message_1:
            case R.id.message_2:
                doCastAction();
                break;
            // The close button runs the animated closeDialog rather than detaching the view at
            // once.
            case R.id.iv_close_btn:
                closeDialog();
                break;
            default:
                break;
        }
    }

    private void doCastAction() {
    }

    @Override
    public void showDialog(){
        doAnimator(true);
        // Set right after the animation starts, so isShowing() reports the new state at once;
        // NetWorkStateReceiver relies on this to skip a second show.
        isShowing=true;
    }

    @Override
    public void closeDialog(){
        doAnimator(false);
        // The end listener reads this flag. If showDialog runs before a hide finishes, isShowing
        // is true again and the view is not removed.
        isShowing=false;
    }

    private void doAnimator(boolean show) {
        // Example with a screen 1080 px wide: show moves translationX from 1080 to 0 and alpha
        // from 0.2 to 1 over 300 ms. Close moves it from 0 to 1080 and alpha from 1 to 0.2.
        int transX=UIUtils.getScreenWidth();
        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(isSimpleType ? messageCont2:messageCont1, "TranslationX",
                show? transX: 0, show?0 : transX).setDuration(300);
        //该动画用于渐显动画
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(isSimpleType ? messageCont2:messageCont1, "Alpha",
                show? 0.2f: 1 , show? 1: 0.2f).setDuration(300);
        // The warning icon fades fully between 0 and 1 in 250 ms, a little faster than the
        // container.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvWarnsIcon, "Alpha",
                show? 0f : 1, show? 1f : 0).setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animations start together; the set ends with the 300 ms container animations.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2);
        if (show){
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The getParent() check keeps the view from being added twice when it is still
                    // attached, for example when shown again before a hide has removed it.
                    if (mParentsView!=null && mDialogView.getParent()==null){
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        }else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView!=null && !isShowing){
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        animatorSet.start();
    }
}
