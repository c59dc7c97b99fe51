package com.solrino.www.uxinott.frame.message.new_frame;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * A message with one button that closes it: a warning, or the news that something succeeded.
 */
public class WarningDialog extends AlertDialog {

    /** The warning icon. */
    public static final int STYLE_WARNING = 1;
    /** The success icon. */
    public static final int STYLE_SUCCESS = 2;
    /** A filled button instead of the plain one. */
    public static final int BUTTON_FILLED = 1;

    private final View mDialogView;
    private final ImageView mIvIcon;
    private final TextView mTvContent;
    private final TextView mBtnOk;

    public WarningDialog(Context context) {
        super(context);
        mDialogView = View.inflate(context, R.layout.dialog_warning, null);
        mIvIcon = (ImageView) mDialogView.findViewById(R.id.iv_message_icon);
        mTvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
        mBtnOk = (TextView) mDialogView.findViewById(R.id.btn_ok);
        // The button only closes the dialog; no action can be attached.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shortcut for a dialog with its message already set.
     */
    public WarningDialog(Context context, String msg) {
        this(context);
        setContent(msg);
    }

    @NonNull
    public static WarningDialog getDefault(Context context) {
        return new WarningDialog(context);
    }

    @NonNull
    public WarningDialog setDialogStyle(int style) {
        // Any style but STYLE_SUCCESS gets the warning icon. Without a call, the layout's own icon
        // stays.
        mIvIcon.setImageResource(style == STYLE_SUCCESS ? R.drawable.message_success_tip : R.drawable.message_warning_tip);
        return this;
    }

    @NonNull
    public WarningDialog setButtonStyle(int style) {
        // Any value but BUTTON_FILLED gives the plain button.
        mBtnOk.setBackgroundResource(style == BUTTON_FILLED ? R.drawable.btn_affirm_bg : R.drawable.rectangle_transparent);
        return this;
    }

    @NonNull
    public WarningDialog setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    @NonNull
    public WarningDialog setContent(int contentId) {
        return setContent(getContext().getString(contentId));
    }

    @Override
    public void show() {
        // Same order as ConfirmNormDialog: the window is sized after super.show(), here to 260 dp.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UIUtils.dip2px(260);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));
        setContentView(mDialogView);
    }
}
