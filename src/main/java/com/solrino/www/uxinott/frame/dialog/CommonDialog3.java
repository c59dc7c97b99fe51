/*
 * Shows a custom alert dialog from the dialog_common3 layout, holding a title row, a content text,
 * a ResultAnimation view and one bottom button. The constructor inflates the layout and finds the
 * views once, so setters can be chained before show(). Both style constants only make the button
 * visible. show() sizes the window, installs the view and then sets the animation view's result
 * type, so that step repeats on every show. Clicks on btn_ok reach OnBottomRightClickListener with
 * this dialog, which stays open.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.homepage.fragment.ResultAnimation;
import com.solrino.www.uxinott.utils.UIUtils;

public class CommonDialog3 extends AlertDialog implements ValueAnimator.AnimatorUpdateListener {
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    private Context mContext;
    private View mDialogView;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnBottomRight;
    /**
     * Custom view found by the id result_img; its result type is set only in show().
     */
    private ResultAnimation mResultAnimation;

    //BottomBtn 点击事件监听类
    private OnBottomRightClickListener mOnBottomRightClickListener;

    public CommonDialog3(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_common3, null);
        mLlTitle = (LinearLayout) mDialogView.findViewById(R.id.ll_title);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        // The cast requires the layout's result_img element to be a ResultAnimation, or
        // construction throws a ClassCastException.
        mResultAnimation = (ResultAnimation) mDialogView.findViewById(R.id.result_img);
        mBtnBottomRight = (Button) mDialogView.findViewById(R.id.btn_ok);
    }

    /**
     * 设置是否可被取消
     *
     * @param isCancelable true:可被取消   false:取消无效
     * @return
     */
    @NonNull
    public CommonDialog3 setIsCancelable(boolean isCancelable) {
        this.setCancelable(isCancelable);
        return this;
    }

    /**
     * 设置显示的Dialog样式
     *
     * @param dialogStyle 支持STYLE_SINGLE_BUTTON和STYLE_DOUBLE_BUTTON
     * @return
     */
    @NonNull
    public CommonDialog3 setDialogStyle(int dialogStyle) {
        // Either constant only sets the right button visible, and any other value changes nothing.
        switch (dialogStyle) {
            case STYLE_SINGLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                break;
            case STYLE_DOUBLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog3 setTitle(String text) {
        mTvTitle.setText(text);
        // The title row becomes visible once a title is set.
        mLlTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置内容
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog3 setContent(String text) {
        mTvContent.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部右侧按钮的文字描述
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog3 setBottomRightBtnText(String text) {
        mBtnBottomRight.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部按钮点击的监听器
     *
     * @param listener 按钮点击监听器
     * @return
     */
    @NonNull
    public CommonDialog3 setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        // The handler is attached only for a non-null listener; it reads the field at click time
        // and does not dismiss the dialog.
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(CommonDialog3.this);
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        //设置dialog的宽度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The width is UIUtils.dip2px(270), wider than the 250 passed in CommonDialog; the height
        // is left unchanged.
        attributes.width = UIUtils.dip2px(270);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
        // Runs after setContentView, on every call to show(), so the animation view is already
        // attached to the window when it is configured.
        mResultAnimation.setmResultType(1);
    }

    /**
     * 底部左侧按钮的点击的监听接口类
     */
    public interface OnBottomLeftBtnClickListener {
        void onClick(CommonDialog3 dialog);
    }

    /**
     * 底部右侧按钮的点击的监听接口类
     */
    public interface OnBottomRightClickListener {
        /**
         * Receives this dialog when btn_ok is clicked.
         */
        void onClick(CommonDialog3 dialog);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }
}
