/*
 * Prompt dialog that asks the user to log in, with a message set through setConTip and two
 * buttons. Both buttons log analytics events and close the prompt. The confirm button then opens a
 * LoginDialog and also publishes it as YolaApplication.loginDialog.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 自定义Dialog
 *
 */

public class PrompttologDialog extends AlertDialog {

    private View mDialogView;
    private Activity mContext;

    private TextView con_tip, btn_pro_cancel, btn_pro_ok;

    public PrompttologDialog(StrangerChatActivity strangerChatActivityClass) {
        super(strangerChatActivityClass);
        // Each constructor stores the activity and builds the views at once, so setConTip works
        // before show.
        this.mContext = strangerChatActivityClass;
        init();
    }

    public PrompttologDialog(FragmentActivity activity) {
        super(activity);
        this.mContext = activity;
        init();

    }

    public void setConTip(String s) {
        con_tip.setText(s);
    }

    private void init() {
        mDialogView = View.inflate(mContext, R.layout.prompt_dialog, null);
        btn_pro_cancel = mDialogView.findViewById(R.id.btn_pro_cancel);
        con_tip = mDialogView.findViewById(R.id.con_tip);
        btn_pro_ok = mDialogView.findViewById(R.id.btn_pro_ok);
        btn_pro_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three "later" events are logged on each tap, whichever screen opened the
                // prompt.
                MobclickAgent.onEvent(mContext,"profile_popup_later");
                MobclickAgent.onEvent(mContext,"sayhi_popup_later");
                MobclickAgent.onEvent(mContext,"fanpai_popup_later");
                dismiss();
            }
        });
        btn_pro_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"profile_popup_login");
                MobclickAgent.onEvent(mContext,"fanpai_popup_login");
                MobclickAgent.onEvent(mContext,"sayhi_popup_login");
                // The prompt closes before the login dialog opens, so the two never show at the
                // same time.
                dismiss();
                LoginDialog loginDialog = new LoginDialog(mContext, "");
                loginDialog.show();
                loginDialog.setCanceledOnTouchOutside(false);  // 设置弹框外部不可点击
                YolaApplication.loginDialog = loginDialog;
                loginDialog.getWindow();
                // Cleared after show, once the window exists, so text fields in the login dialog
                // can bring up the soft keyboard; an AlertDialog window may otherwise carry this
                // flag.
                loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixed 259 x 172 dp; the content is set after super.show() so it replaces AlertDialog's
        // own layout.
        params.width = DisplayUtil.dip2px(mContext, 259);
        params.height = DisplayUtil.dip2px(mContext, 172);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));

        setContentView(mDialogView);

    }
}
