/*
 * Screen for entering a verification code across four inputs and for requesting a new code. A
 * shared cursor index marks the active input. Typing moves it forward, and a backspace in an empty
 * input moves it back and clears the previous input. Focus that lands elsewhere is pulled back to
 * the cursor's input. Typing into the last input, or pressing Enter, joins the four texts and
 * passes them to VerifiyCodePresenter.checkPhoneRegist. The resend button counts down from 60
 * through chained one-second tasks on a shared scheduler. Each tick hops to the main thread to
 * update the label and schedule the next tick.
 */
package com.solrino.www.uxinott.modules.userpage.holder;

import android.graphics.Color;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.views.TitleBar;
import com.solrino.www.uxinott.modules.userpage.presenter.VerifiyCodePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VerifyCodeHolder extends BaseHolder implements TextWatcher,View.OnKeyListener,View.OnFocusChangeListener,
View.OnClickListener{

    @Nullable
    private EditText mVerifiedNum1;
    @Nullable
    private EditText mVerifiedNum2;
    @Nullable
    private EditText mVerifiedNum3;
    @Nullable
    private EditText mVerifiedNum4;
    @Nullable
    private List<EditText> mCodeConts;
    /**
     * Index into mCodeConts of the input that should hold focus. afterTextChanged and onKey keep
     * it between 0 and 3.
     */
    private int cursor = 0;
    @Nullable
    private EditText curCodeCont;
    @Nullable
    private Button btnRegetCode;
    private View mBackStepBtn;
    private boolean needBack = true;

    // 倒计时变量
    private int time = 60;

    private VerifiyCodePresenter mPresenter;

    // 标题控件
    @Nullable
    private TitleBar titleBar;

    /**
     * Handle of the pending one-second tick. Each countDown call replaces it with the handle of
     * the next tick.
     */
    @Nullable
    private ScheduledFuture<?> timer;

    /**
     * Static, so a single scheduler thread is shared by every instance of this holder.
     */
    private static final ScheduledExecutorService TIMER_EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    public VerifyCodeHolder(BaseActivity context, VerifiyCodePresenter mPresenter) {
        super(context);
        this.mPresenter = mPresenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_bind_phone_verificate,null);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        titleBar.setLeftImageResource(R.drawable.common_back_btn);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtils.hideIME(v);
                mPresenter.onBackPressed();
            }
        });
        titleBar.setTitleColor(Color.parseColor("#2d2d2d"));
        titleBar.setTitle("验证码");
        btnRegetCode = (Button) view.findViewById(R.id.btn_reget_code);
        btnRegetCode.setText("验证码已发送：" + time + "s");
        btnRegetCode.setOnClickListener(this);
        // The first tick runs one second later and only touches btnRegetCode, which is already
        // assigned at this point.
        countDown(); // 执行计算

        // Every item container holds an EditText with the same inner id, so each lookup goes
        // through its container first.
        mVerifiedNum1 = (EditText) view.findViewById(R.id.verificate_item_1).findViewById(R.id.et_verificate_num);
        mVerifiedNum2 = (EditText) view.findViewById(R.id.verificate_item_2).findViewById(R.id.et_verificate_num);
        mVerifiedNum3 = (EditText) view.findViewById(R.id.verificate_item_3).findViewById(R.id.et_verificate_num);
        mVerifiedNum4 = (EditText) view.findViewById(R.id.verificate_item_4).findViewById(R.id.et_verificate_num);

        // The order of this list defines cursor positions 0 to 3.
        mCodeConts = new ArrayList<EditText>();
        mCodeConts.add(mVerifiedNum1);
        mCodeConts.add(mVerifiedNum2);
        mCodeConts.add(mVerifiedNum3);
        mCodeConts.add(mVerifiedNum4);

        // All four inputs share one set of listeners, and the callbacks tell them apart through
        // cursor and indexOf.
        for (EditText code : mCodeConts) {

            code.addTextChangedListener(this);
            code.setOnKeyListener(this);
            code.setOnFocusChangeListener(this);
        }
        // Input starts in the first box, which matches the initial cursor of 0.
        mVerifiedNum1.requestFocus();

        return view;
    }

    @Override
    protected void clearAllResource() {
        mVerifiedNum1 = null;
        mVerifiedNum2 = null;
        mVerifiedNum3 = null;
        mVerifiedNum4 = null;
        curCodeCont = null;

        mCodeConts.clear();
        mCodeConts = null;

        // Cancels the pending tick when the holder's resources are cleared.
        stopTimer();
        timer = null;
    }

    // 每秒调度一次，主线程刷新后再次调度下一秒
    @MainThread
    private synchronized void countDown() {
        // This is a one-shot task, and each tick schedules the next one from the main thread.
        // Every call reuses one shared single-thread executor.
        timer = TIMER_EXECUTOR.schedule(new MyRunnable() {
            @Override
            public void run() {
               // Runs on the executor thread. It decrements time there, then posts the label
               // update and the next scheduling to the main thread. Example: at time 1 a tick sets
               // time to 0 and shows 0s; the following tick sees 0 and shows the resend text
               // instead.
               if (time>0){ // 超过0 就开始倒计时

                   time = time - 1;
                   UIUtils.runInMainThread(new MyRunnable() {
                       @Override
                       public void run() {

                           btnRegetCode.setText("验证码已发送：" + time + "s");
                           // The next tick is scheduled only after this label update, so ticks
                           // never overlap, each about one second apart.
                           countDown();
                       }
                   });

               }else{
                   UIUtils.runInMainThread(new MyRunnable() {
                       @Override
                       public void run() {
                           // Nothing is scheduled here, so the chain of ticks ends once time
                           // reaches zero.
                           showReget();
                       }
                   });
               }
            }
        },1, TimeUnit.SECONDS);
    }


    // 显示重新获取验证码控件
    @MainThread
    public void showReget(){
        btnRegetCode.setText("重新获取验证码");

        // The button is enabled here, and reCountDown disables it again when a new code is
        // requested.
        btnRegetCode.setEnabled(true); // 可用
    }

    @MainThread
    private void reCountDown(){

        // Resets the counter and disables the button before a fresh chain of ticks starts.
        time = 60;
        btnRegetCode.setEnabled(false);
        btnRegetCode.setText("验证码已发送：" + time + "s");

        countDown(); // 执行计算
    }

    @MainThread
    public void stopTimer(){
        if (timer!=null){

            // cancel(true) stops the tick if it has not run yet and interrupts it if it is
            // running. Setting the field to null marks that no tick is pending.
            timer.cancel(true);
            timer = null;
        }
    }

    // 验证码输入框文本监听回调
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {

        if (s.length()>0){ // 只处理输入字符的情况，删除由按键回调处理
            if (cursor == 3){ // 最后一个输入框开始校验验证码

                verifyCode();
            }
            // The cursor stops at 3. Example: typing into box 2 moves the cursor to 3 and focuses
            // the last box. Typing into box 3 calls verifyCode and focus stays there, so each
            // further character in the last box verifies again.
            cursor = cursor < 3 ? cursor + 1 : cursor;
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus();
        }
    }

    // 点击输入框变化焦点回调
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This fires on both gain and loss of focus, and indexOf gives -1 for a view not in the
        // list. When the cursor's box then regains focus, its index equals cursor, so the callback
        // does nothing more and does not loop.
        int preCursor = cursor;
        int curCursor = mCodeConts.indexOf(v);
        if (curCursor != preCursor){ // 已经变化了焦点
            // The input is chosen by cursor, not by the touched view, so tapping another box
            // cannot make the digits be entered out of order.
            curCodeCont = mCodeConts.get(cursor);
            curCodeCont.requestFocus(); // 焦点拉回当前光标所在输入框
            UIUtils.showIME(curCodeCont);
        }
    }

    // 处理回车与回退按键
    @Override
    public boolean onKey(@NonNull View v, int keyCode, @NonNull KeyEvent event) {
        boolean ret = false;

        // Enter submits whatever the four boxes hold, even when some of them are empty.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            ret = true;

            verifyCode();
        } else if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

            Editable editable = ((EditText) v).getText();
            if ( (editable == null ?0:editable.length()) == 0) { // 空输入框退格时回到上一个输入框并清空

                // The cursor floors at 0. Example: a backspace in empty box 2 moves the cursor to
                // 1, clears box 1 and focuses it. A backspace in a non-empty box returns false, so
                // the editor deletes the character itself.
                cursor = cursor > 0 ? cursor - 1 : 0;
                curCodeCont = mCodeConts.get(cursor);
                curCodeCont.setText("");
                curCodeCont.requestFocus();
            }
        }
        return ret;
    }

    private void verifyCode(){

        UIUtils.hideIME(view);

        // The code is always joined in box order 1 to 4, whatever the cursor is.
        String code = mVerifiedNum1.getText().toString() + mVerifiedNum2.getText().toString()
                + mVerifiedNum3.getText().toString() + mVerifiedNum4.getText().toString();

        // 将数据发送去做最终的校验跳转
        mPresenter.checkPhoneRegist(code);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch(v.getId()) {
            case R.id.btn_reget_code:
                // Asks the presenter for a new code, then restarts the 60-second countdown on the
                // button.
                mPresenter.requestVerifyCode();
                reCountDown();
                break;
            default:
        }
    }
}
