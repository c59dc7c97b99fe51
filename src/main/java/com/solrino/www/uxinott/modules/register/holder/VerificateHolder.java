/*
 * Runs the verification-code step of sign-up: four EditTexts that together form one code, plus a
 * resend countdown. The int cursor marks the active slot. Typing moves it forward, delete on an
 * empty slot moves it back, and focus changes are pulled back to the slot at cursor. Filling the
 * last slot or pressing Enter joins the four texts and passes them to loginWithVerify. The
 * countdown schedules itself again each second, and at zero the clock label becomes clickable so
 * the user can request a new code.
 */
package com.solrino.www.uxinott.modules.register.holder;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.register.presenter.VerficatePresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * ClassName: VerificateHolder<br>
 * Function: 输入验证码的自定义布局Holder<br>
 */
public class VerificateHolder extends BaseHolder implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {

    private final String SENDS_PRESTR = UIUtils.getResources().getString(R.string.sign_up_send_to_text);
    private final String CLOCK_PRESTR = UIUtils.getResources().getString(R.string.sign_up_clock);
    private final String CODE_INVALID = UIUtils.getResources().getString(R.string.sign_up_verify_code_invalid);
    private final String CODE_REQUEST = UIUtils.getResources().getString(R.string.sign_up_verify_code_request);

    @Nullable
    private EditText mVerifiedNum1;

    @Nullable
    private EditText mVerifiedNum2;

    @Nullable
    private EditText mVerifiedNum3;

    @Nullable
    private EditText mVerifiedNum4;

    private View mBackStepBtn;

    @Nullable
    private TextView mTvPhoneNum;

    private TextView mTvMsgClock;

    @Nullable
    private List<EditText> mCodeConts;
    @Nullable
    private EditText curCodeCont;

    /**
     * Index into mCodeConts of the slot that should receive input next; afterTextChanged and onKey
     * keep it between 0 and 3.
     */
    private int cursor = 0;

    private boolean needBack = true;

    @Nullable
    private ScheduledFuture<?> timer;
    /**
     * Seconds left before a new code can be requested. It is decremented on the scheduler thread
     * and displayed on the main thread.
     */
    private int time = 60;
    private VerficatePresenter mPresenter;

    public VerificateHolder(BaseActivity context, VerficatePresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        // 设置View
        View view = View.inflate(context, R.layout.holder_signup_verificate, null);
        // 设置按钮图标和点击事件
        mBackStepBtn = view.findViewById(R.id.btn_back_step);
        mBackStepBtn.setOnClickListener(this);

        // 设置电话号码显示
        mTvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
        mTvPhoneNum.setText(SENDS_PRESTR + " " + Format.getPhoneNumFormated(mPresenter.getPhoneNum()));

        // 定义倒计时
        mTvMsgClock = (TextView) view.findViewById(R.id.tv_clock);
        // The clock label starts disabled, so it ignores clicks until showReget enables it at the
        // end of the countdown.
        mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
        mTvMsgClock.setEnabled(false);
        mTvMsgClock.setOnClickListener(this);
        countDown();

        // 设置验证码的输入
        mVerifiedNum1 = (EditText) view.findViewById(R.id.verificate_item_1).findViewById(R.id.et_verificate_num);
        mVerifiedNum2 = (EditText) view.findViewById(R.id.verificate_item_2).findViewById(R.id.et_verificate_num);
        mVerifiedNum3 = (EditText) view.findViewById(R.id.verificate_item_3).findViewById(R.id.et_verificate_num);
        mVerifiedNum4 = (EditText) view.findViewById(R.id.verificate_item_4).findViewById(R.id.et_verificate_num);

        // 设置监听事件
        mCodeConts = new ArrayList<>();
        mCodeConts.add(mVerifiedNum1);
        mCodeConts.add(mVerifiedNum2);
        mCodeConts.add(mVerifiedNum3);
        mCodeConts.add(mVerifiedNum4);
        for (EditText code : mCodeConts) {
            code.addTextChangedListener(this);
            code.setOnKeyListener(this);
            code.setOnFocusChangeListener(this);
        }
        mVerifiedNum1.requestFocus();

        return view;
    }

    @Override
    protected void clearAllResource() {
        mVerifiedNum1 = null;
        mVerifiedNum2 = null;
        mVerifiedNum3 = null;
        mVerifiedNum4 = null;
        mTvPhoneNum = null;
        curCodeCont = null;

        mCodeConts.clear();
        mCodeConts = null;

        stopTimer();
        timer = null;
    }

    /**
     * Each call creates a single-thread scheduler and schedules one task one second later. Calling
     * shutdown right away does not cancel that delayed task, so the tick still runs and the thread
     * can exit afterwards. The chain continues only because each tick calls countDown again on the
     * main thread. Starting at 60, sixty ticks show 59 down to 0, and the next tick shows the
     * re-request text, about 61 seconds after the start.
     */
    @MainThread
    private synchronized void countDown() {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        timer = executor.schedule(new MyRunnable() {
            @Override
            public void run() {
                if (time > 0) {
                    time--;
                    UIUtils.runInMainThread(new MyRunnable() {
                        @Override
                        public void run() {
                            mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
                            countDown();
                        }
                    });
                } else {
                    UIUtils.runInMainThread(new MyRunnable() {
                        @Override
                        public void run() {
                            showReget();
                        }
                    });
                }
            }
        }, 1, TimeUnit.SECONDS);
        executor.shutdown();
    }

    @MainThread
    public void showReget() {
        mTvMsgClock.setText(CODE_REQUEST);
        mTvMsgClock.setEnabled(true);
    }

    @MainThread
    private void reCountDown() {
        // Resets to 60 and disables the label again. This runs only from a clock click, which is
        // possible only after showReget has ended the previous chain.
        time = 60;
        mTvMsgClock.setEnabled(false);
        mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
        countDown();
    }

    @MainThread
    public void stopTimer() {
        // Cancelling the pending tick ends the chain, because the next tick is scheduled only from
        // inside a running one.
        if (timer != null) {
            timer.cancel(true);
            timer = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        // Empty text, such as from onKey clearing a slot with setText(""), is ignored. Example: a
        // digit typed with cursor at 1 moves cursor to 2 and focuses the third slot. A digit typed
        // with cursor at 3 submits the code, and cursor stays at 3.
        if (s.length() > 0) {
            if (cursor == 3) {
                verifyCode();
            }
            cursor = cursor < 3 ? cursor + 1 : cursor;
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view gaining focus and the view losing it both arrive here, because hasFocus is not
        // checked. Whenever the view's index differs from cursor, focus goes back to the slot at
        // cursor and the keyboard opens, so tapping cannot choose a different slot.
        int preCursor = cursor;
        int curCursor = mCodeConts.indexOf(v);

        if (curCursor != preCursor) {
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus();
            UIUtils.showIME(curCodeCont);
        }
    }

    @Override
    public boolean onKey(@NonNull View v, int keyCode, @NonNull KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            verifyCode();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Delete on a slot that still has text is not handled here, so the EditText removes
            // the character itself. On an empty slot the cursor steps back, for example from 2 to
            // 1, and that slot is cleared and focused. At 0 the cursor stays at 0. Only Enter
            // reports the event as handled.
            int cnt = ((EditText) v).getText() == null ? 0 : ((EditText) v).getText().length();
            if (cnt == 0) {
                cursor = cursor > 0 ? cursor - 1 : 0;
                curCodeCont = mCodeConts.get(cursor);
                curCodeCont.setText("");
                curCodeCont.requestFocus();
            }
        }
        return handled;
    }

    private void verifyCode() {
        UIUtils.hideIME(view);
        // Slot texts are joined in order with no length check, so pressing Enter while slots are
        // empty sends a shorter string.
        String code = mVerifiedNum1.getText().toString() +
                mVerifiedNum2.getText().toString() +
                mVerifiedNum3.getText().toString() +
                mVerifiedNum4.getText().toString();

        mPresenter.loginWithVerify(code);
    }


    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_back_step:
                UIUtils.hideIME(view);
                mPresenter.onBackPressed();
                break;
            case R.id.tv_clock:
                mPresenter.requestVerifyCode();
                reCountDown();
                break;
            default:
                break;
        }
    }
}
