/*
 * Screen for entering the phone number to bind. It inflates the layout and wires a back arrow that
 * finishes the hosting activity. The number is handed to BindPhonePresenter.doNextStep. The
 * next-step button follows the length callback of the phone editor, so it can only be pressed once
 * the number has reached its maximum length. A button click and an Enter key-down take the same
 * path: hide the soft keyboard, then pass the editor's phone number to the presenter.
 */
package com.solrino.www.uxinott.modules.userpage.holder;

import android.graphics.Color;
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
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.userpage.presenter.BindPhonePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

public class BindPhoneHolder extends BaseHolder implements View.OnClickListener,View.OnKeyListener {
    @Nullable
    private TextView mPhonePrefix;
    @Nullable
    private PhoneEditText mPhoneEditor;
    @Nullable
    private Button mBtnNextStep;
    @Nullable
    private TitleBar titleBar;

    private BindPhonePresenter mPresenter;

    public BindPhoneHolder(BaseActivity context, BindPhonePresenter mPresenter) {
        super(context);
        // The presenter is assigned before initWhenConstruct, so it is already set for anything
        // that call triggers.
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_bind_phone,null);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.common_back_btn);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity directly, without going through the
                // presenter.
                context.finish();
            }
        });
        titleBar.setTitleColor(Color.parseColor("#2d2d2d"));
        titleBar.setTitle("绑定手机号");
        mPhonePrefix = (TextView) view.findViewById(R.id.tv_zone_prefix);
        mPhoneEditor = (PhoneEditText) view.findViewById(R.id.pet_phone_number);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);

        mBtnNextStep.setOnClickListener(this);
        mPhoneEditor.setOnKeyListener(this);

        mPhoneEditor.setOnOverLengthListener(new PhoneEditText.OnOverLengthListener() {
            @Override
            public void reachMax(boolean isMax) {
                // The button is enabled exactly when isMax is true and disabled whenever the
                // editor reports false. This keeps the next step locked until the number is full
                // length.
                mBtnNextStep.setEnabled(isMax ? true : false);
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
        switch(v.getId()) {
            case R.id.btn_next_step:
                // The keyboard is hidden before the number is handed on, the same as in the Enter
                // path of onKey.
                UIUtils.hideIME(mPhoneEditor);
                mPresenter.doNextStep(mPhoneEditor.getPhoneNumber());
                break;
            default:
        }
    }

    /**
     *  响应软键盘回车响应事件
     * @return 返回true不会继续向下传递事件
     */
    @Override
    public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
        boolean ret = false;
        // Only the Enter key-down is handled, so the matching key-up cannot submit a second time.
        // The check on the button's enabled state stops Enter from getting past the full-length
        // rule that governs the button.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && mBtnNextStep.isEnabled()) {
            ret = true;
            UIUtils.hideIME(mPhoneEditor);
            mPresenter.doNextStep(mPhoneEditor.getPhoneNumber());
        }
        return ret;
    }
}
