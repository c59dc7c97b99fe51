/*
 * Shows a custom alert dialog from the dialog_order_time layout, with a name text, a content text
 * and a btn_ok text view that acts as the button. The constructor inflates the layout and finds
 * the three views once, so setters can be chained before show(). Each setter only changes one held
 * view and returns this dialog. Once a listener is set, a click on btn_ok dismisses the dialog and
 * then calls the listener with it. show() sizes the window and then installs the view.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

public class CommonDialogOrderTime extends AlertDialog {
    public static final int STYLE_SINGLE_BUTTON = 0;
    public static final int STYLE_DOUBLE_BUTTON = 1;

    private Context mContext;
    private View mDialogView;
    private TextView dialog_name;
    private TextView topic_key;

    /**
     * A TextView rather than a Button, found by the id btn_ok; it carries the click handler.
     */
    private TextView btn_ok;

    //BottomBtn 点击事件监听类
    private OnBottomRightClickListener mOnBottomRightClickListener;

    public CommonDialogOrderTime(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Runs from the constructor; the layout must contain the btn_ok, topic_key and dialog_name
     * ids.
     */
    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_order_time, null);
        btn_ok = (TextView) mDialogView.findViewById(R.id.btn_ok);
        topic_key = (TextView) mDialogView.findViewById(R.id.topic_key);
        dialog_name = (TextView) mDialogView.findViewById(R.id.dialog_name);
    }

    /**
     * 设置是否可被取消
     *
     * @param isCancelable true:可被取消   false:取消无效
     * @return
     */
    @NonNull
    public CommonDialogOrderTime setIsCancelable(boolean isCancelable) {
        this.setCancelable(isCancelable);
        return this;
    }

    /**
     * 设置标题
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialogOrderTime setTitle(String text) {
        dialog_name.setText(text);
        // Setting a title also forces the name view visible.
        dialog_name.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置内容
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialogOrderTime setContent(String text) {
        topic_key.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部右侧按钮的文字描述
     *
     * @param text
     * @return
     */
    @NonNull
    public CommonDialogOrderTime setBottomRightBtnText(String text) {
        btn_ok.setText(text);
        return this;
    }

    /**
     * 设置Dialog底部按钮点击的监听器
     *
     * @param listener 按钮点击监听器
     * @return
     */
    @NonNull
    public CommonDialogOrderTime setOnBottomRightBtnClickListener(final OnBottomRightClickListener listener) {
        this.mOnBottomRightClickListener = listener;
        // The handler is attached only for a non-null listener and reads the field at click time.
        if (mOnBottomRightClickListener != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener needs no
                    // dismiss of its own.
                    dismiss();
                    mOnBottomRightClickListener.onClick(CommonDialogOrderTime.this);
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
        // The width is UIUtils.dip2px(260), applied after super.show(); the height is left
        // unchanged.
        attributes.width = UIUtils.dip2px(260);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        // Replaces the content AlertDialog installed during show() with the inflated layout.
        setContentView(mDialogView);
    }

    /**
     * 底部右侧按钮的点击的监听接口类
     */
    public interface OnBottomRightClickListener {
        /**
         * Receives this dialog, already dismissed, when btn_ok is clicked.
         */
        void onClick(CommonDialogOrderTime dialog);
    }
}
