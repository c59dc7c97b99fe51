package com.solrino.www.uxinott.modules.register.holder;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter2;

/**
 * Content of the login dialog: phone entry with WeChat and QQ sign-in, as in SetPhoneHolder3.
 * The dialog takes the view from initView(); the host screen must be a BaseActivity. The dialog
 * closes when the phone step reports ok(0) through FinishCallback.
 */
public class SetPhoneHolder2 extends SetPhoneHolder3 {
    @Nullable
    private View mDialogView;
    private final SignUpPresenter2 mPresenter2;

    public SetPhoneHolder2(Activity context, SignUpPresenter2 presenter) {
        // The cast throws ClassCastException when the host is not a BaseActivity, so the dialog
        // must sit on one.
        super((BaseActivity) context, presenter);
        mPresenter2 = presenter;
    }

    @Override
    public View initView() {
        // Kept so settext can reach the phone field. Before initView has run, settext does
        // nothing.
        mDialogView = super.initView();
        return mDialogView;
    }

    /**
     * Puts a number (11 digits) into the phone field.
     */
    public void settext(@Nullable String phonenum) {
        if (mDialogView != null && phonenum != null) {
            EditText editor = (EditText) mDialogView.findViewById(R.id.pet_phone_editor);
            editor.setText(phonenum);
            // Puts the cursor after the last digit, so typing goes on at the end of the number.
            editor.setSelection(editor.getText().length());
        }
    }

    /**
     * Handed straight to the presenter. With null, the presenter dismisses its login dialog itself
     * once the SMS code is sent.
     */
    public void setFinishCallback(@Nullable FinishCallback finishCallback) {
        mPresenter2.setFinishCallback(finishCallback);
    }

    public interface FinishCallback {
        void ok(int result);
    }
}
