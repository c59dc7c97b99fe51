package com.solrino.www.uxinott.frame.message.new_frame;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * Confirmation dialog: an optional logo and title, a message, and a cancel and/or affirm button.
 * Setters write into the inflated layout and return the dialog, so calls can be chained. Either
 * button closes the dialog, then runs its action.
 */
public class ConfirmNormDialog extends AlertDialog implements View.OnClickListener {

    /** Only the cancel button. */
    public static final int STYLE_CANCEL_ONLY = 0;
    /** Only the affirm button. */
    public static final int STYLE_AFFIRM_ONLY = 1;

    private final View mDialogView;
    private final ImageView mIvLogo;
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mBtnCancel;
    private final TextView mBtnAffirm;

    private MyRunnable mCancelAction;
    private MyRunnable mAffirmAction;
    private DialogBtnListener mDialogBtnListener;

    public ConfirmNormDialog(Context context) {
        super(context);
        mDialogView = View.inflate(context, R.layout.dialog_confirm_norm, null);
        mIvLogo = (ImageView) mDialogView.findViewById(R.id.iv_logo);
        mTvTitle = (TextView) mDialogView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        mBtnCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
        mBtnAffirm = (TextView) mDialogView.findViewById(R.id.btn_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnAffirm.setOnClickListener(this);
    }

    @NonNull
    public static ConfirmNormDialog getDefault(Context context) {
        return new ConfirmNormDialog(context);
    }

    /**
     * STYLE_CANCEL_ONLY or STYLE_AFFIRM_ONLY show one button; any other style shows both.
     */
    @NonNull
    public ConfirmNormDialog setDialogStyle(int style) {
        mBtnCancel.setVisibility(style == STYLE_AFFIRM_ONLY ? View.GONE : View.VISIBLE);
        mBtnAffirm.setVisibility(style == STYLE_CANCEL_ONLY ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Shows the logo image; a position of 0 hides it.
     */
    @NonNull
    public ConfirmNormDialog setLogoImage(int logoPos, int logoIcon) {
        mIvLogo.setVisibility(logoPos == 0 || logoIcon == 0 ? View.GONE : View.VISIBLE);
        if (logoIcon != 0) {
            mIvLogo.setImageResource(logoIcon);
        }
        return this;
    }

    @NonNull
    public ConfirmNormDialog setIsCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @NonNull
    public ConfirmNormDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    @NonNull
    public ConfirmNormDialog setTitleId(int titleId) {
        return setTitle(getContext().getString(titleId));
    }

    @NonNull
    public ConfirmNormDialog setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    @NonNull
    public ConfirmNormDialog setContent(int contentId) {
        return setContent(getContext().getString(contentId));
    }

    @NonNull
    public ConfirmNormDialog setCancleText(String text) {
        mBtnCancel.setText(text);
        return this;
    }

    @NonNull
    public ConfirmNormDialog setAffirmText(String text) {
        mBtnAffirm.setText(text);
        return this;
    }

    /**
     * The action the cancel button runs after closing the dialog.
     */
    @NonNull
    public ConfirmNormDialog setDoCancelListener(MyRunnable cancelAction) {
        mCancelAction = cancelAction;
        return this;
    }

    /**
     * The action the affirm button runs after closing the dialog.
     */
    @NonNull
    public ConfirmNormDialog setDoAffirmListener(MyRunnable affirmAction) {
        mAffirmAction = affirmAction;
        return this;
    }

    @NonNull
    public ConfirmNormDialog setConfirmBtn(DialogBtnListener listener) {
        mDialogBtnListener = listener;
        return this;
    }

    public interface DialogBtnListener {
        void clickConfirmBtn();
    }

    @Override
    public void onClick(@NonNull View v) {
        dismiss();
        if (v == mBtnCancel && mCancelAction != null) {
            mCancelAction.run();
        }
        if (v == mBtnAffirm) {
            if (mAffirmAction != null) {
                mAffirmAction.run();
            }
            if (mDialogBtnListener != null) {
                mDialogBtnListener.clickConfirmBtn();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UIUtils.dip2px(280);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }
}
