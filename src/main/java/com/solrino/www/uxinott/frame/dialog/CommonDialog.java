/*
 * Builds a custom alert dialog from the dialog_common_mo layout, with a title row, a content text
 * and up to two bottom buttons. The constructor inflates the layout and looks up every child view
 * once, so all setters can be chained on a new instance before show() is called. Each setter
 * changes only a held view and returns the same dialog. setDialogStyle chooses between one button
 * and two buttons with a split view between them. Clicks reach the caller through the two nested
 * listener interfaces, which receive this dialog; the dialog never dismisses itself on click, and
 * show() attaches the prepared view after sizing the window.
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

public class CommonDialog extends AlertDialog {
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    /**
     * Kept only for inflating the layout in init().
     */
    private Context mContext;
    /**
     * Root of the inflated layout, built once in the constructor and installed as the window
     * content each time show() runs.
     */
    private View mDialogView;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnBottomLeft;
    private Button mBtnBottomRight;
    private View mVBtnSplit;

    //BottomBtn 点击事件监听类
    private OnBottomLeftBtnClickListener mOnBottomLeftBtnClickListener;
    /**
     * Holds the last listener passed to the matching setter; the click handler reads this field at
     * the moment the button is pressed.
     */
    private OnBottomRightClickListener mOnBottomRightClickListener;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Runs from the constructor, so every view field is set before any setter can touch it; the
     * layout must contain each looked-up id.
     */
    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_common_mo, null);
        mLlTitle = (LinearLayout) mDialogView.findViewById(R.id.ll_title);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        // The left button is the layout's btn_cancel and the right button is btn_ok.
        mBtnBottomLeft = (Button) mDialogView.findViewById(R.id.btn_cancel);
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
    public CommonDialog setIsCancelable(boolean isCancelable) {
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
    public CommonDialog setDialogStyle(int dialogStyle) {
        // Only the two style constants are handled, and any other value returns without changing
        // visibility; for example, STYLE_SINGLE_BUTTON hides both the left button and the split
        // view, leaving the right button as the only one.
        switch (dialogStyle) {
            case STYLE_SINGLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mBtnBottomLeft.setVisibility(View.GONE);
                mVBtnSplit.setVisibility(View.GONE);
                break;
            case STYLE_DOUBLE_BUTTON:
                mBtnBottomRight.setVisibility(View.VISIBLE);
                mBtnBottomLeft.setVisibility(View.VISIBLE);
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
    public CommonDialog setTitle(String text) {
        mTvTitle.setText(text);
        // The title row is made visible whenever a title is set, whatever visibility the layout
        // gives it at the start.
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
    public CommonDialog setContent(String text) {
        mTvContent.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部左侧按钮的文字描述
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog setBottomLeftBtnText(String text) {
        mBtnBottomLeft.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部右侧按钮的文字描述
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog setBottomRightBtnText(String text) {
        mBtnBottomRight.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部左侧按钮点击的监听器
     *
     * @param listener 按钮点击监听器
     * @return
     */
    @NonNull
    public CommonDialog setOnBottomLeftBtnClickListener(final OnBottomLeftBtnClickListener listener) {
        this.mOnBottomLeftBtnClickListener = listener;
        // The handler is attached only for a non-null listener and reads the field at click time,
        // so a later call with another listener redirects clicks to the new one.
        if (mOnBottomLeftBtnClickListener != null) {
            mBtnBottomLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is handed over so the listener can dismiss it; nothing here
                    // closes it.
                    mOnBottomLeftBtnClickListener.onClick(CommonDialog.this);
                }
            });
        }
        return this;
    }

    /**
     * 设置Dialog底部按钮点击的监听器
     *
     * @param listener 按钮点击监听器
     * @return
     */
    @NonNull
    public CommonDialog setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(CommonDialog.this);
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // super.show() goes first because AlertDialog installs its own content when it is first
        // created; setContentView below then replaces that content with the inflated view.
        super.show();
        //设置dialog的宽度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the width is overridden, using UIUtils.dip2px(250); the height keeps whatever the
        // window attributes already hold.
        attributes.width = UIUtils.dip2px(250);
        getWindow().setAttributes(attributes);
        // Swaps the window's default background for the rectangle_transparent drawable.
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }

    /**
     * 底部左侧按钮的点击的监听接口类
     */
    public interface OnBottomLeftBtnClickListener {
        /**
         * Called with this dialog when btn_cancel is clicked, once a listener has been set.
         */
        void onClick(CommonDialog dialog);
    }

    /**
     * 底部右侧按钮的点击的监听接口类
     */
    public interface OnBottomRightClickListener {
        void onClick(CommonDialog dialog);
    }
}
