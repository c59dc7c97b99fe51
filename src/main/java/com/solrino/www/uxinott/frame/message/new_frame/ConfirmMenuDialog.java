/*
 * Shows a confirmation sheet at the bottom of the screen with one message and two buttons, set up
 * through chained setters that each return the same instance. The constructor inflates the layout
 * once and keeps its views, so the setters may run before or after show. Each button runs an
 * optional action and then dismisses.
 */
package com.solrino.www.uxinott.frame.message.new_frame;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.utils.UIUtils;

public class ConfirmMenuDialog extends AlertDialog {

    private Context mContext;
    private View mDialogView;

    private TextView mTvContent;
    private Button mBtnAffirm;
    private Button mBtnCancel;

    public ConfirmMenuDialog(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);              //Dialog位于底部
            window.setWindowAnimations(R.style.MenuDialogAnim);   //设置窗口弹出动画
        }

        // Inflated without a parent, so the view is attached only when show calls setContentView;
        // until then the setters fill detached views.
        mDialogView = View.inflate(mContext, R.layout.dialog_common_affirm_menu_new, null);
        mTvContent = mDialogView.findViewById(R.id.tv_content);
        mBtnAffirm = mDialogView.findViewById(R.id.btn_affirm);
        mBtnCancel = mDialogView.findViewById(R.id.btn_cancel);
    }

    @NonNull
    public ConfirmMenuDialog setIsCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setCancleText(String cancelText) {
        mBtnCancel.setText(cancelText);
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setAffirmText(String affirmText) {
        mBtnAffirm.setText(affirmText);
        return this;
    }

    /**
     * The int overloads treat the argument as a string resource id and resolve it through the
     * context, so a number that is not a valid id throws instead of being shown as text.
     */
    @NonNull
    public ConfirmMenuDialog setContent(int content) {
        mTvContent.setText(mContext.getString(content));
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setCancleText(int cancelText) {
        mBtnCancel.setText(mContext.getString(cancelText));
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setAffirmText(int affirmText) {
        mBtnAffirm.setText(mContext.getString(affirmText));
        return this;
    }

    @NonNull
    public ConfirmMenuDialog setDoCancelListener(@Nullable final Runnable action) {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                }
                dismiss();
            }
        });

        return this;
    }

    @NonNull
    public ConfirmMenuDialog setDoAffirmListener(@Nullable final Runnable action) {
        mBtnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                }
                dismiss();
            }
        });

        return this;
    }

    @Override
    public void show() {
        super.show();

        //重设 Dialog View 布局参数
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The attributes are read, changed and written back after super.show so the full width
        // applies to the window that is now showing.
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度占满屏幕
        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));

        // The content view is set last, after the window layout is adjusted, and each call to show
        // sets the same inflated view again.
        setContentView(mDialogView);
    }

    /**
     * Cancelable, with both labels taken from string resources and null actions, so each button
     * only dismisses.
     */
    @NonNull
    public static ConfirmMenuDialog getDefault(Context context) {
        return new ConfirmMenuDialog(context)
                .setIsCancelable(true)
                .setCancleText(R.string.canceld_btn)
                .setAffirmText(R.string.confirm_btn)
                .setDoCancelListener(null)
                .setDoAffirmListener(null);
    }
}
