/*
 * Shows a custom alert dialog from the dialog_common8 layout, with a title row, a content text, a
 * topic name text and one bottom button. The constructor inflates the layout and finds every view
 * once, so the chained setters, including setTopicName, can run before show(). setDialogStyle
 * makes the button visible for either constant. show() sizes the window and then installs the
 * prepared view. Clicks on btn_ok go to OnBottomRightClickListener with this dialog, which is left
 * open.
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

public class CommonDialog8 extends AlertDialog {
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    private Context mContext;
    private View mDialogView;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    /**
     * Text view with the id topic_name, filled only by setTopicName.
     */
    private TextView topic_name;
    private TextView mTvContent;
    private Button mBtnBottomRight;

    //BottomBtn 点击事件监听类
    private OnBottomRightClickListener mOnBottomRightClickListener;

    public CommonDialog8(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Runs from the constructor, so each view field is set before any setter runs; the layout must
     * contain each looked-up id.
     */
    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_common8, null);
        mLlTitle = (LinearLayout) mDialogView.findViewById(R.id.ll_title);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        topic_name = (TextView) mDialogView.findViewById(R.id.topic_name);
        mBtnBottomRight = (Button) mDialogView.findViewById(R.id.btn_ok);
    }

    /**
     * 设置是否可被取消
     *
     * @param isCancelable true:可被取消   false:取消无效
     * @return
     */
    @NonNull
    public CommonDialog8 setIsCancelable(boolean isCancelable) {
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
    public CommonDialog8 setDialogStyle(int dialogStyle) {
        // Either constant only makes the right button visible, and any other value changes
        // nothing.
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
    public CommonDialog8 setTitle(String text) {
        mTvTitle.setText(text);
        // Setting a title also makes the title row visible.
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
    public CommonDialog8 setContent(String text) {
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
    public CommonDialog8 setBottomRightBtnText(String text) {
        mBtnBottomRight.setText(text);
        return this;
    }

    /**
     * 话题名称
     * @param text
     * @return
     */
    @NonNull
    public CommonDialog8 setTopicName(String text) {
        // Sets only the topic_name text; unlike setTitle, it changes no visibility.
        topic_name.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部按钮点击的监听器
     *
     * @param listener 按钮点击监听器
     * @return
     */
    @NonNull
    public CommonDialog8 setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        // The handler is attached only for a non-null listener, reads the field at click time and
        // passes this dialog without closing it.
        if (mOnBottomRightClickListener != null) {
            mBtnBottomRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnBottomRightClickListener.onClick(CommonDialog8.this);
                }
            });
        }
        return this;
    }

    @Override
    public void show() {
        // The base show() runs first so setContentView replaces the content AlertDialog installs
        // on creation; the width comes from UIUtils.dip2px(250) and the height is unchanged.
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
        void onClick(CommonDialog8 dialog);
    }

    /**
     * 底部右侧按钮的点击的监听接口类
     */
    public interface OnBottomRightClickListener {
        /**
         * Receives this dialog when btn_ok is clicked.
         */
        void onClick(CommonDialog8 dialog);
    }
}
