/*
 * Drives a four-box verification-code entry view: it inflates the layout, shows the formatted
 * phone number and runs a 60-second countdown on the clock label. All four digit boxes send their
 * text, key and focus events to this one holder. A shared cursor index decides which box holds
 * focus, and when the fourth box gets a character the four digits are joined and passed to the
 * presenter. The countdown is a chain of one-second ticks that post back to the main thread; at
 * zero the label becomes a resend prompt whose click asks the presenter for a new code and
 * restarts the count. The finish button asks for confirmation before reporting 2 through
 * FinishCallback.
 */
package com.solrino.www.uxinott.modules.register.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.frame.dialog.CommonDialogTop3;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.register.presenter.VerficatePresenter2;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VerificateHolder2 implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * These four resource strings are read once per instance, when the object is built; they
     * prefix the phone number and the clock label and supply the resend prompt.
     */
    private final String SENDS_PRESTR = UIUtils.getResources().getString(R.string.sign_up_send_to_text);
    private final String CLOCK_PRESTR = UIUtils.getResources().getString(R.string.sign_up_clock);
    private final String CODE_INVALID = UIUtils.getResources().getString(R.string.sign_up_verify_code_invalid);
    private final String CODE_REQUEST = UIUtils.getResources().getString(R.string.sign_up_verify_code_request);

    /**
     * Index into mCodeConts of the box that should hold focus, kept in 0..3: afterTextChanged
     * raises it but stops at 3, and onKey lowers it but stops at 0.
     */
    private int cursor = 0;

    private boolean needBack = true;

    /**
     * Seconds left on the clock; the scheduler thread lowers it and reCountDown sets it back to
     * 60.
     */
    private int time = 60;

    private Activity context;

    private View view;

    private View mBackStepBtn;

    @Nullable
    private List<EditText> mCodeConts;

    @Nullable
    private TextView mTvPhoneNum;

    @Nullable
    private EditText mVerifiedNum1, mVerifiedNum2, mVerifiedNum3, mVerifiedNum4, curCodeCont;

    private TextView mTvMsgClock;

    private VerficatePresenter2 mPresenter;

    private TextView tv_finish;
    private static AlertDialog alertDialog;

    /**
     * Handle of the pending one-second tick, so stopTimer can cancel it.
     */
    @Nullable
    private ScheduledFuture<?> timer;

    /**
     * The view is built here, so the countdown starts as soon as the holder exists; alertDialog
     * goes into a static field, so each new instance replaces the dialog held by any earlier one.
     */
    public VerificateHolder2(Activity context, VerficatePresenter2 mPresenter, AlertDialog alertDialog) {

        this.context = context;
        this.mPresenter = mPresenter;
        VerificateHolder2.alertDialog = alertDialog;
        view = initView();
    }

    FinishCallback finishCallback;

    /**
     * Must be set before the user confirms leaving, because the left-button handler calls it
     * without a null check.
     */
    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public View initView() {

        view = View.inflate(context, R.layout.verficate_dialog, null);
        tv_finish = ((TextView) view.findViewById(R.id.tv_finish2));
        tv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonDialogTop3 mSmsTipDialog = new CommonDialogTop3(context)
                        .setIsCancelable(false)
                        .setTopic("马上就成功登录了，再坚持一下吧")
                        .setDialogStyle(1)
                        .setBottomLeftBtnText("去意已决")
                        .setBottomRightBtnText("取消")
                        .setOnBottomLeftBtnClickListener(
                                new CommonDialogTop3.OnBottomLeftBtnClickListener() {
                                    @Override
                                    public void onClick(CommonDialogTop3 dialog) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before 2 is reported to the
                                        // callback.
                                        finishCallback.ok(2);
                                    }
                                })
                        .setOnBottomRightBtnClickListener(
                                new CommonDialogTop3.OnBottomRightClickListener() {
                                    @Override
                                    public void onClick(@NonNull CommonDialogTop3 dialog) {
                                        dialog.dismiss();
                                    }
                                });
                mSmsTipDialog.show();

            }

        });

        mBackStepBtn = view.findViewById(R.id.btn_back_step);
        mBackStepBtn.setOnClickListener(this);

        mTvPhoneNum = ((TextView) view.findViewById(R.id.tv_phone_num));
        // The phone line is filled only when the presenter and its number are both present;
        // otherwise the layout's own text stays.
        if (mTvPhoneNum != null && mPresenter != null && mPresenter.getPhoneNum() != null) {
            mTvPhoneNum.setText(SENDS_PRESTR + " " + Format.getPhoneNumFormated(mPresenter.getPhoneNum()));
        }

        mTvMsgClock = ((TextView) view.findViewById(R.id.tv_clock));
        mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
        mTvMsgClock.setOnClickListener(this);
        countDown();

        // Each item layout holds an EditText with the same id, so the lookup is scoped to its
        // container to get the right box.
        mVerifiedNum1 = ((EditText) view.findViewById(R.id.verificate_item_1).findViewById(R.id.et_verificate_num));
        mVerifiedNum2 = ((EditText) view.findViewById(R.id.verificate_item_2).findViewById(R.id.et_verificate_num));
        mVerifiedNum3 = ((EditText) view.findViewById(R.id.verificate_item_3).findViewById(R.id.et_verificate_num));
        mVerifiedNum4 = ((EditText) view.findViewById(R.id.verificate_item_4).findViewById(R.id.et_verificate_num));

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
        // Focus starts on the first box to match the cursor's starting value of 0.
        mVerifiedNum1.requestFocus();
        return view;
    }

    /**
     * mCodes needs at least four chars. Each setText fires afterTextChanged, so filling from
     * cursor 0 moves the cursor 1, 2, 3, and the fourth box then submits the code: for example,
     * "1234" ends in loginWithVerify("1234").
     */
    public void setCode(char[] mCodes) {
        for (int i = 0; i < mCodeConts.size(); i++) {
            EditText code = mCodeConts.get(i);
            code.setText(String.valueOf(mCodes[i]));
        }
        Log.e("aaa", "setCode:" + mCodes.toString());
    }

    /**
     * The text, key and focus callbacks read mCodeConts, so none of them may run after this.
     */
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
     * Each call makes a single-thread scheduler for one tick. The tick lowers time off the main
     * thread, then posts the label update and the next countDown to the main thread. From 60, the
     * label reads 59 after one second and 0 after sixty ticks; the 61st tick finds 0 and shows the
     * resend prompt.
     */
    @MainThread
    synchronized private void countDown() {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        timer = executor.schedule(new MyRunnable() {
            @Override
            public void run() {
                if (time > 0) {
                    --time;
                    UIUtils.runInMainThread(new MyRunnable() {
                        @Override
                        public void run() {
                            mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
                            countDown();
                        }
                    });
                }
                else {
                    UIUtils.runInMainThread(new MyRunnable() {
                        @Override
                        public void run() {
                            showReget();
                        }
                    });
                }
            }
        }, 1, TimeUnit.SECONDS);
        // The scheduled tick still runs after shutdown; the thread then ends.
        executor.shutdown();
    }

    /**
     * Enabling the label lets its click reach the tv_clock branch in onClick.
     */
    @MainThread
    public void showReget() {
        mTvMsgClock.setText(CODE_REQUEST);
        mTvMsgClock.setEnabled(true);
    }

    @MainThread
    private void reCountDown() {
        // Any pending tick is cancelled first, so a resend during a running count leaves one chain
        // lowering time.
        stopTimer();
        time = 60;
        mTvMsgClock.setEnabled(false);
        mTvMsgClock.setText(CLOCK_PRESTR + " " + time + "s");
        countDown();
    }

    @MainThread
    public void stopTimer() {

        // cancel(true) also interrupts a tick that is already running on the scheduler thread.
        if (timer != null) {
            timer.cancel(true);
            timer = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * One listener serves all four boxes, so it acts on the cursor and not on which box changed.
     * Empty text, as after a delete, is ignored here; moving back is done in onKey.
     */
    @Override
    public void afterTextChanged(@NonNull Editable s) {

        if (s.length() > 0) {

            if (cursor == 3) {

                verifyCode();
            }

            // At 3 the cursor stays put, so focus remains on the last box after a submit.
            cursor = cursor < 3 ? ++cursor : cursor;
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus();
        }
    }

    /**
     * If a box other than the cursor's gains or loses focus, focus goes back to the cursor's box
     * and the keyboard is shown, so a tap cannot jump boxes. indexOf gives -1 for a view not in
     * the list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int preCursor = cursor;
        int curCursor = mCodeConts.indexOf(v);

        if (curCursor != preCursor) {
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus();
            UIUtils.showIME(curCodeCont);
        }

    }

    /**
     * Enter submits whatever the boxes hold. A delete on an empty box moves back one and clears
     * that box: with cursor 2 and box 3 empty, cursor becomes 1 and box 2 is emptied and focused.
     * A delete on a box with text returns false, so the EditText removes the character itself.
     */
    @Override
    public boolean onKey(@NonNull View v, int keyCode, @NonNull KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            verifyCode();
            handled = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

            Editable txt = ((EditText) v).getText();
            int length = txt == null ? 0 : txt.length();

            if (length == 0) {

                cursor = cursor > 0 ? --cursor : 0;
                curCodeCont = mCodeConts.get(cursor);
                curCodeCont.setText("");
                curCodeCont.requestFocus();
            }
        }

        return handled;
    }

    /**
     * Digits are joined in box order; an empty box adds nothing, so the code can be shorter than
     * four characters.
     */
    private void verifyCode() {

        UIUtils.hideIME(view);
        String code = mVerifiedNum1.getText().toString()
                + mVerifiedNum2.getText().toString()
                + mVerifiedNum3.getText().toString()
                + mVerifiedNum4.getText().toString();
        mPresenter.loginWithVerify(code);
    }

    /**
     * The clock branch requests a new code first and then restarts the countdown from 60.
     */
    @Override
    public void onClick(@NonNull View v) {

        switch (v.getId()) {

            case R.id.btn_back_step:
                UIUtils.hideIME(v);
                mPresenter.onBackPressed();
                break;
            case R.id.tv_clock:
                mPresenter.requestVerifyCode();
                reCountDown();
                break;
        }
    }

    //状态回调接口
    public interface FinishCallback {
        void ok(int msg);
    }
}
