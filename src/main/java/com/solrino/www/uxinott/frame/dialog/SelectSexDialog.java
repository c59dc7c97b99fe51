/*
 * Lets the user pick one of two sex options and saves the choice. Tapping an option stores 1 or 2
 * in sex and swaps the two backgrounds so only the chosen one is highlighted. The OK button will
 * not close the dialog while sex is still 0. On confirm the dialog closes, sends the update on the
 * app thread pool, writes YolaApplication.sex and then notifies the FinishClickListener.
 */
package com.solrino.www.uxinott.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.modules.register.repository.SignUpRepository;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * 自定义Dialog
 *
 */

public class SelectSexDialog extends AlertDialog {

    /**
     * 0 means nothing chosen yet; 1 and 2 come from the first and second option.
     */
    private int sex = 0;
    private View mDialogView;
    private Context mContext;

    private FinishClickListener mFinishClickListenser;

    private SignUpRepository signUpRepository;

    public SelectSexDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Runs updateUserSex on a pool thread, so the listener is notified before the update finishes;
     * the 0 check keeps an empty choice from being sent.
     */
    private void finish() {
        if (sex != 0){
            YolaApplication.mThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    signUpRepository.updateUserSex(sex);
                }
            });
        }
    }


    public void setFinishClickListenser(FinishClickListener finishClickListenser) {
        mFinishClickListenser = finishClickListenser;
    }

    private LinearLayout sex_v1,sex_v2;

    private void init() {
        mDialogView = View.inflate(mContext, R.layout.dialog_select_sex, null);
        TextView btn_ok = mDialogView.findViewById(R.id.btn_ok);
        sex_v1 = mDialogView.findViewById(R.id.sex_v1);
        // This listener uses sex_v2, which is assigned only below. That works because a click can
        // only happen after init has finished.
        sex_v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex_v1.setBackgroundResource(R.drawable.tag_bg22);
                sex = 1;
                sex_v2.setBackgroundResource(R.drawable.tag_bg11);
            }
        });
        sex_v2 = mDialogView.findViewById(R.id.sex_v2);
        sex_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sex_v1.setBackgroundResource(R.drawable.tag_bg11);
                sex_v2.setBackgroundResource(R.drawable.tag_bg22);
                sex = 2;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no choice made, the dialog stays open and a toast asks for a selection.
                if (sex == 0) {
                    Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    finish();
                    YolaApplication.sex = sex;
                    if (mFinishClickListenser != null) {
                        mFinishClickListenser.finish();
                    }
                }
            }
        });
        // Created last in init but used only from finish(), which runs on confirm, after
        // construction.
        signUpRepository = new SignUpRepository();
    }

    public interface FinishClickListener {
        void finish();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixed size of 260 x 210 dp; the content is set after super.show() so it replaces
        // AlertDialog's layout.
        params.width = DisplayUtil.dip2px(mContext, 260);
        params.height = DisplayUtil.dip2px(mContext, 210);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(UIUtils.getDrawable(R.drawable.rectangle_transparent));

        setContentView(mDialogView);

    }
}
