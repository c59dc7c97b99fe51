/*
 * Shows an animated bottom share sheet over a shaded backdrop and turns a tap on a target into a
 * SharePresenter call. Views are looked up and wired when the menu view is built, and at that
 * point the from value also decides whether the save button shows. showMenu() and closeMenu() both
 * run doAnimator(), which attaches the dialog view as the slide-in starts and detaches it once the
 * slide-out ends. An optional CallbackClick learns whether a tap was a cancel or a choice before
 * the menu reacts.
 */
package com.solrino.www.uxinott.modules.share.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.modules.share.presenter.SharePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class ShareMenuHolder extends CommonBaseMenuHolder<BaseDomain>
        implements View.OnClickListener{
    /**
     * Values for from: CONVER shows the save-to-square button and SQUARE hides it. SQUARE is the
     * default.
     */
    public static final int MENU_TYPE_CONVER=0;
    public static final int MENU_TYPE_SQUARE=1;
    @Nullable
    private View mIvDiaShader;
    @Nullable
    private View mLlMenusCont;
    @Nullable
    private View mShareWechat;
    @Nullable
    private View mShareMoment;
    @Nullable
    private View mTvCancelBtn;
    @Nullable
    private SharePresenter mPresenter;
    private View mShareQQGuys;
    private View mLlMenusFace;
    private View mShareSquare;
    private View mShareQQZone;
    private int from=MENU_TYPE_SQUARE;

    public ShareMenuHolder(@NonNull BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    /**
     * A menu that tells the callback whether the user chose a target or backed out.
     */
    public ShareMenuHolder(@NonNull BaseActivity context, @Nullable CallbackClick callbackClick) {
        super(context);
        mCallbackClick = callbackClick;
        initWhenConstruct();
    }

    public interface CallbackClick {
        void cancel();

        void ensure();
    }

    @Nullable
    private CallbackClick mCallbackClick;

    public ShareMenuHolder(@NonNull BaseActivity context, @Nullable BaseDomain source) {
        super(context);
        initWhenConstruct();
        if (source!=null){
            // This needs mPresenter, which init() creates; a null source leaves the presenter
            // without one.
            mPresenter.setShareSource(source);
        }
    }

    public ShareMenuHolder(@NonNull BaseActivity context, @Nullable BaseDomain source,int from) {
        super(context);
        // Assigned ahead of initWhenConstruct() so that, if the menu is built during construction,
        // checkAtMenuType() reads the requested type rather than the default SQUARE.
        this.from=from;
        initWhenConstruct();
        if (source!=null){
            mPresenter.setShareSource(source);
        }
    }

    @Override
    public void init() {
        // This is the only place the presenter is created, and every share button and both
        // source-taking constructors depend on it.
        mPresenter=new SharePresenter(context);
    }

    @Override
    protected View initMenuView() {
        View menu= View.inflate(context, R.layout.menu_share,null);
        initTheMenuView(menu);
        initOperateList(menu);
        // Runs after initOperateList() because it touches mShareSquare, which is looked up there.
        checkAtMenuType();
        resetMenuLocate();
        return menu;
    }
    //初始化View
    private void initTheMenuView(@NonNull View menuView){
        mIvDiaShader =menuView.findViewById(R.id.iv_dialog_background);
        mLlMenusCont =menuView.findViewById(R.id.ll_dialog_container);
        mLlMenusFace=menuView.findViewById(R.id.iv_alert_face);
        mTvCancelBtn =menuView.findViewById(R.id.tv_cancel_btn);
        mIvDiaShader.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
    }
    //初始化菜单
    private void initOperateList(@NonNull View menuView){
        mShareWechat =menuView.findViewById(R.id.btn_share_wechat);
        mShareMoment =menuView.findViewById(R.id.btn_share_moments);
        mShareQQGuys =menuView.findViewById(R.id.btn_share_qq_friend);
        mShareQQZone =menuView.findViewById(R.id.btn_share_qq_zone);
        mShareSquare =menuView.findViewById(R.id.btn_share_square);
        mShareWechat.setOnClickListener(this);
        mShareMoment.setOnClickListener(this);
        mShareQQGuys.setOnClickListener(this);
        mShareQQZone.setOnClickListener(this);
        mShareSquare.setOnClickListener(this);
    }
    //根据菜单类型显示或隐藏保存按钮
    private void checkAtMenuType() {
        // Any other from value leaves the button with whatever visibility the layout gives it.
        switch (from){
            case MENU_TYPE_CONVER:
                mShareSquare.setVisibility(View.VISIBLE);
                break;
            case MENU_TYPE_SQUARE:
                mShareSquare.setVisibility(View.GONE);
                break;
        }
    }
    //重置菜单位置
    private void resetMenuLocate() {
        // The cast assumes the container's parent in menu_share is a RelativeLayout. The bottom
        // margin is set to UIUtils.getVirtualBarHeigh(), which lifts the sheet that far from the
        // bottom edge.
        RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) mLlMenusCont.getLayoutParams();
        param.bottomMargin= UIUtils.getVirtualBarHeigh();
        mLlMenusCont.setLayoutParams(param);
    }

    @Override
    protected void clearAllResource() {
        mIvDiaShader =null;
        mLlMenusCont =null;
        mShareWechat =null;
        mShareMoment =null;
        mTvCancelBtn =null;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Runs before the switch. Taps on the backdrop or on cancel report cancel(), and every
        // other tap, each share target included, reports ensure().
        if (mCallbackClick != null) {
            if (v.getId() == R.id.iv_dialog_background || v.getId() == R.id.tv_cancel_btn) {
                mCallbackClick.cancel();
            } else {
                mCallbackClick.ensure();
            }
        }
        switch (v.getId()){
            case R.id.iv_dialog_background:
            case R.id.tv_cancel_btn:
                closeMenu();
                break;
            // Each target starts the close animation first, then hands doShare() its own fixed
            // code: 0, 1, 3 or 4.
            case R.id.btn_share_wechat:
                closeMenu();
                mPresenter.doShare(0);
                break;
            case R.id.btn_share_moments:
                closeMenu();
                mPresenter.doShare(1);
                break;
            case R.id.btn_share_qq_friend:
                closeMenu();
                mPresenter.doShare(3);
                break;
            case R.id.btn_share_qq_zone:
                closeMenu();
                mPresenter.doShare(4);
                break;
            // With the default SQUARE type this button is gone, so this case normally comes from a
            // CONVER menu.
            case R.id.btn_share_square:
                closeMenu();
                mPresenter.doSaveVideoToMyself();
                break;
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

    private void doAnimator(boolean isOpen){
        // Opening slides the sheet up from one screen height below to 0 and fades it from 0.5 to 1
        // alpha. Closing runs the same moves backwards. The sheet animators each last 300 ms.
        ObjectAnimator objectAnimatorMenu1=ObjectAnimator.ofFloat(mLlMenusCont,
                "TranslationY",isOpen?UIUtils.getScreenHeight():0f,
                isOpen?0f:UIUtils.getScreenHeight()).setDuration(300);

        ObjectAnimator objectAnimatorMenu3=ObjectAnimator.ofFloat(mLlMenusFace,
                "TranslationY",isOpen?UIUtils.getScreenHeight():0f,
                isOpen?0f:UIUtils.getScreenHeight()).setDuration(300);

        ObjectAnimator objectAnimatorMenu2=ObjectAnimator.ofFloat(mLlMenusCont,
                "Alpha",isOpen?0.5f:1f,
                isOpen?1f:0.5f).setDuration(300);
        // The backdrop fades between 0 and 0.8 alpha in 250 ms, so it settles before the sheet
        // does.
        ObjectAnimator shaderAnimator=ObjectAnimator.ofFloat(mIvDiaShader,"Alpha",
                isOpen?0.0f:0.8f,isOpen?0.8f:0.0f).setDuration(250);
        AnimatorSet animatorSet=new AnimatorSet();
        // play().with() starts all four animators together; because their lengths differ, the set
        // ends when the longest one does.
        animatorSet.play(shaderAnimator).with(objectAnimatorMenu1)
                .with(objectAnimatorMenu2).with(objectAnimatorMenu3);
        if (isOpen)
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mParentsView!=null)
                        mParentsView.addView(mDialogView);
                }
            });
        else animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only at the end so the slide-out stays visible. A null
                // parent skips both the attach and the detach.
                super.onAnimationEnd(animation);
                if (mParentsView!=null)
                    mParentsView.removeView(mDialogView);
            }
        });
        animatorSet.start();
    }
}
