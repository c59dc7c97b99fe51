/*
 * Builds the phone-number step of sign-up and passes the entered number to SignUpPresenter. The
 * phone editor's over-length callback turns the next-step button on or off. A button click and an
 * Enter press take the same path: hide the keyboard, then pass the zone prefix label's text joined
 * to the editor's phone number to doNextStep.
 */
package com.solrino.www.uxinott.modules.register.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.edittext.PhoneEditText;
import com.solrino.www.uxinott.modules.register.presenter.SignUpPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * ClassName: SetPhoneHolder<br>
 * Function: 设置手机号码的自定义布局Holder<br>
 */
public class SetPhoneHolder extends BaseHolder implements View.OnClickListener, View.OnKeyListener {

    @Nullable
    private Button mBtnNextStep;

    @Nullable
    private TextView mPhonePrefix;

    @Nullable
    private PhoneEditText mPhoneEditor;

    private SignUpPresenter mPresenter;

    public SetPhoneHolder(BaseActivity context, SignUpPresenter presenter) {
        super(context);
        // Assigned before initWhenConstruct, so the presenter is already set when the click and
        // key handlers that call it are wired up.
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // 设置View
        View view = View.inflate(context, R.layout.holder_signup_set_phone, null);

        // 初始化View参数
        mPhonePrefix = (TextView) view.findViewById(R.id.tv_zone_prefix);
        mPhoneEditor = (PhoneEditText) view.findViewById(R.id.pet_phone_editor);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);

        // 设置按钮点击事件
        mBtnNextStep.setOnClickListener(this);

        // 设置键盘监听事件
        mPhoneEditor.setOnKeyListener(this);

        // 设置是否可以点击
        mPhoneEditor.setOnOverLengthListener(new PhoneEditText.OnOverLengthListener() {
            @Override
            public void reachMax(boolean isMax) {
                // The button follows the editor's length state. It is enabled when the callback
                // reports the maximum length and disabled whenever it reports false, so a click
                // cannot submit a number that is too short.
                mBtnNextStep.setEnabled(isMax);
            }
        });

        return view;
    }

    @Override
    protected void clearAllResource() {
        mBtnNextStep = null;
        mPhonePrefix = null;
        mPhoneEditor = null;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                UIUtils.hideIME(mPhoneEditor);
                // Prefix and number are joined with no separator, so the presenter gets one
                // string: the prefix label's text followed directly by the number.
                mPresenter.doNextStep(mPhonePrefix.getText() + mPhoneEditor.getPhoneNumber());
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
        // 监听回车事件
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && mBtnNextStep.isEnabled()) {
            UIUtils.hideIME(mPhoneEditor);
            mPresenter.doNextStep(mPhonePrefix.getText() + mPhoneEditor.getPhoneNumber());
            return true;
        } else {
            return false;
        }
    }
}
