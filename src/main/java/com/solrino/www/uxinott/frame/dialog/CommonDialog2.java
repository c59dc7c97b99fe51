/*
 * Shows a custom alert dialog from the dialog_common2 layout, with a title row, a content text and
 * a single bottom button. The constructor inflates the layout and finds the views once, so the
 * chained setters may run before show(). setDialogStyle only toggles the split view, because the
 * right button is made visible in both styles. The button reports clicks through
 * OnBottomRightClickListener with this dialog and leaves the dialog open. show() sizes the window
 * and then attaches the view.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

public class CommonDialog2 extends AlertDialog {
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    private Context mContext;
    private View mDialogView;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnBottomRight;
    private View mVBtnSplit;

    //BottomBtn 点击事件监听类
    private OnBottomRightClickListener mOnBottomRightClickListener;

    public CommonDialog2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Runs from the constructor; the layout must contain each looked-up id, and this dialog
        // keeps no left-button field.
        mDialogView = View.inflate(mContext, R.layout.dialog_common2, null);
        mLlTitle = (LinearLayout) mDialogView.findViewById(R.id.ll_title);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        mBtnBottomRight = (Button) mDialogView.findViewById(R.id.btn_ok);
        mVBtnSplit = (View) mDialogView.findViewById(R.id.split);
    }

    /**
     * 设置是否可被取消
     *
     * @param isCancelable true:可被取消   false:取消无效
     * @return
     */
    @NonNull
    public CommonDialog2 setIsCancelable(boolean isCancelable) {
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
    public CommonDialog2 setDialogStyle(int dialogStyle) {
        // Both constants make the right button visible; STYLE_DOUBLE_BUTTON also shows the split
        // view, STYLE_SINGLE_BUTTON hides it, and any other value changes nothing.
        switch (dialogStyle) {
            case STYLE_SINGLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mVBtnSplit.setVisibility(View.GONE);
                break;
            case STYLE_DOUBLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mVBtnSplit.setVisibility(View.VISIBLE);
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
    public CommonDialog2 setTitle(String text) {
        mTvTitle.setText(text);
        // Makes the title row visible whenever a title is set.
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
    public CommonDialog2 setContent(String text) {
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
    public CommonDialog2 setBottomRightBtnText(String text) {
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
    public CommonDialog2 setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        // The handler is attached only for a non-null listener, reads the field at click time and
        // hands over this dialog, which stays open.
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(CommonDialog2.this);
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // The base show() runs first so the AlertDialog's own content exists before setContentView
        // replaces it; the width is taken from UIUtils.dip2px(250) and the height is left as it
        // is.
        super.show();
        //设置dialog的宽度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = UIUtils.dip2px(250);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    /**
     * 底部左侧按钮的点击的监听接口类
     */
    public interface OnBottomLeftBtnClickListener {
        void onClick(CommonDialog2 dialog);
    }

    /**
     * 底部右侧按钮的点击的监听接口类
     */
    public interface OnBottomRightClickListener {
        /**
         * Receives this dialog when btn_ok is clicked.
         */
        void onClick(CommonDialog2 dialog);
    }
}
