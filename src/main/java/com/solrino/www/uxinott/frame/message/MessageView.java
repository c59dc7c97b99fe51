/*
 * Shows a message overlay inside an Activity's decor view in one of three forms chosen by the
 * params type: a dialog with up to three buttons (type 1), a progress wheel (type 2), or a single
 * message (any other type). show() reuses a container already in the decor view under the same id,
 * or inflates and attaches a new one. It then fills the section for the current type and sets up
 * auto-close timers and touch and key listeners. close() hides the container rather than removing
 * it, so a later show() finds and reuses it. Progress updates and closing may be called from any
 * thread and are posted to the main thread when needed.
 */
package com.solrino.www.uxinott.frame.message;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.ProgressWheel;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

/**
 * One instance serves one showing; it holds the activity only between show() and close().
 */
public class MessageView {
    /**
     * Copied from the params in show() and cleared in doRemoveMessageView(); once it is null,
     * further closes do nothing.
     */
    @Nullable
    private Activity mActivity;
    private MessageParams mParams;
    /**
     * The shared overlay root: found in or added to the decor view by show(), then hidden but left
     * attached by close().
     */
    @Nullable
    private RelativeLayout mRlMessageContainer;
    private RelativeLayout mRlSingleMessage;
    private LinearLayout mRlDialog;
    private RelativeLayout mRlProgress;
    private ProgressWheel mProgressWheel;
    private TextView mTvProgressValue;
    /**
     * True from the end of show() until close(), and reported by isShowing().
     */
    private boolean mShow = false;
    private boolean mExsit = false;

    /**
     * Chooses the text written by updateProgressValue(): None writes nothing, Percent writes
     * progress as a share of total, and Number writes the raw progress.
     */
    public enum  MessageProgressType {
        None,
        Percent,
        Number
    }
    /**
     * Stays None until bootProgress() sets it, so progress text is off by default.
     */
    private MessageProgressType mProgressType = MessageProgressType.None;

    public MessageView(MessageParams params) {
        this.mParams = params;
    }

    /**
     * Private overload that the public factory calls once the params are filled.
     */
    @NonNull
    private static MessageView newInstance(MessageParams params) {
            return new MessageView(params);
    }

    /**
     * Fills the params with defaults for empty inputs: the launcher icon when icon is 0, and a
     * default title, confirm label and cancel label. An empty message gets a default question
     * unless type is 2; an empty progress message lets initProgress() center the wheel with no
     * text. The backup label gets no default.
     */
    @NonNull
    public static MessageView newInstance(Activity activity, int type, int icon, String title, String message, boolean enableOk, final MyRunnable okAction, String okBtnValue, boolean enableCancle, final MyRunnable cancleAction, String cancleBtnValue, boolean enableBackup, final MyRunnable backupAction, String backupBtnValue, boolean lockScreen, long limitTime) {
        MessageParams params = new MessageParams();
        params.setActivity(activity);
        params.setType(type);
        params.setIcon(icon == 0 ? R.drawable.ic_launcher : icon);
        params.setTitle(TextUtils.isEmpty(title) ?"操作提示" : title);
        params.setMessage((TextUtils.isEmpty(message) && type != 2) ? "你确定执行此操作吗？" : message);
        params.setEnableOK(enableOk);
        params.setOkAction(okAction);
        params.setOkBtnValue(TextUtils.isEmpty(okBtnValue) ? "确定" : okBtnValue);
        params.setEnableCancle(enableCancle);
        params.setCancleAction(cancleAction);
        params.setCancleBtnValue(TextUtils.isEmpty(cancleBtnValue) ? "取消" : cancleBtnValue);
        params.setEnableBackup(enableBackup);
        params.setBackupAction(backupAction);
        params.setBackupBtnValue(backupBtnValue);
        params.setLockScreen(lockScreen);
        params.setLimitTiem(limitTime);
        return newInstance(params);
    }

    /**
     * Does nothing if the activity is missing or finishing.
     */
    public void show() {
        mActivity = mParams.getActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        // A container left by an earlier MessageView is reused, so a second overlay is not stacked
        // on top of it.
        View messageView = decorView.findViewById(R.id.rl_system_msg_container);
        boolean exsit = false;
        if (messageView != null && messageView instanceof RelativeLayout) {
            exsit = true;
            mRlMessageContainer = (RelativeLayout) messageView;
        } else {
            mRlMessageContainer = createView();
        }

        // A newly inflated container is attached at full size. A reused one is made visible, and
        // its sections are switched so that only the current type's section shows.
        if (!exsit || mRlMessageContainer == null) {
            if (mRlMessageContainer != null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                mRlMessageContainer.setClipChildren(true);
                mRlMessageContainer.setLayoutParams(lp);
                decorView.addView(mRlMessageContainer);
            }
        } else {
            mExsit = true;
            mRlMessageContainer.setVisibility(View.VISIBLE);
            initVisibility(mRlMessageContainer);
        }

        initViews(mRlMessageContainer);
        initShowAction();

        mShow = true;
    }

    /**
     * Inflates the layout with no parent and returns its inner container, or null if inflation
     * yields nothing.
     */
    private RelativeLayout createView() {
        View rootView = View.inflate(UIUtils.getContext(), R.layout.dialog_message_layout, null);
        return rootView != null ?(RelativeLayout) rootView.findViewById(R.id.rl_system_msg_container) : null;
    }

    /**
     * Type 1 shows only the dialog, type 2 only the progress section, and any other type only the
     * single message.
     */
    private void initVisibility(@NonNull RelativeLayout rootView) {
        rootView.findViewById(R.id.rl_dialog).setVisibility(mParams.getType() == 1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_progress).setVisibility(mParams.getType() == 2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_single_message_container).setVisibility((mParams.getType() == 1 || mParams.getType() == 2) ? View.GONE : View.VISIBLE);
    }

    private void initViews(@NonNull View rootView) {
        if (mParams.getType() == 1) {
            mRlDialog = (LinearLayout) rootView.findViewById(R.id.rl_dialog);
            ininDialog();
            initLimitListener(rootView);
        } else if (mParams.getType() == 2) {
            mRlProgress = (RelativeLayout)rootView.findViewById(R.id.rl_progress);
            initProgress();
            initLimitListener(rootView);
        } else {
            mRlSingleMessage = (RelativeLayout) rootView.findViewById(R.id.rl_single_message_container);
            ininSingleMessage();
        }
    }

    /**
     * Kept between calls, so a repeated show() cancels and restarts the same animation; close()
     * clears it.
     */
    @Nullable
    private AnimationSet mSingleMessageAnimation;
    /**
     * Type 3 fades in and grows from the center over one second, then closes after the limit time,
     * whatever that value is. Other types close on a timer only when the limit is at least 100 ms,
     * so 0 keeps them open until closed by other means.
     */
    private void initShowAction() {
        if (mParams.getType() == 3) {
            //显示动画
            if (mSingleMessageAnimation != null) {
                mSingleMessageAnimation.cancel();
            } else {
                //放大显示动画集合
                mSingleMessageAnimation = new AnimationSet(false);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                mSingleMessageAnimation.addAnimation(alphaAnimation);
                mSingleMessageAnimation.addAnimation(scaleAnimation);
                mSingleMessageAnimation.setDuration(1000);
                mSingleMessageAnimation.setFillAfter(true);
            }
            mSingleMessageAnimation.start();
            //销毁动画
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, mParams.getLimitTiem());
        } else {
            //限时
            if (mParams.getLimitTiem() >= 100) {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, mParams.getLimitTiem());
            }
        }
    }

    /**
     * The back key is always consumed, but it closes the view only when the screen is not locked.
     */
    private void  initLimitListener(@NonNull View rootView) {
        //监听返回
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (! mParams.isLockScreen()) {
                        close();
                    }
                    return true;
                }
                return false;
            }
        });
        //是否点击外界消失界面
        if (mParams.isLockScreen()) {
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a progress view, a tap on the overlay counts as cancelling it, so the
                    // cancel action runs on the main thread before the view closes.
                    if (mParams.getType() == 2 && mParams.getCancleAction() != null) {
                        if (UIUtils.isRunInMainThread()) {
                            mParams.getCancleAction().run();
                        } else {
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mParams.getCancleAction() != null) {
                                        mParams.getCancleAction().run();
                                    }
                                }
                            });
                        }
                    }
                    close();
                }
            });
        }
    }

    /**单条消息*/
    private void ininSingleMessage() {
        // 信息框的显示样式
        if ( mRlSingleMessage.getVisibility() == View.INVISIBLE || mRlSingleMessage.getVisibility() == View.GONE) {
            mRlSingleMessage.setVisibility(View.VISIBLE);
        }
        TextView mTvSingleMessage = (TextView) mRlSingleMessage.findViewById(R.id.tv_single_message);
        mTvSingleMessage.setText(mParams.getMessage());

        // The launcher icon is what the factory stores for 0, so only other icons are applied. The
        // tag holds the last resource set, so the image is reloaded only when the icon changes. An
        // untagged image is left alone when the requested icon is message_warning_tip.
        if (mParams.getIcon() != 0 && mParams.getIcon() != R.drawable.ic_launcher) {
            ImageView messageIcon = (ImageView) mRlMessageContainer.findViewById(R.id.iv_message_icon);
            if ((messageIcon.getTag() == null && mParams.getIcon() != R.drawable.message_warning_tip) || (messageIcon.getTag() != null && ((int) messageIcon
                    .getTag()) != mParams.getIcon())) {
                messageIcon.setImageResource(mParams.getIcon());
                messageIcon.setTag(mParams.getIcon());
            }
        }
        //状态栏
        if (! MessageManager.mFullScreenDialogOrProgress) {
            mRlMessageContainer.setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 填充进度条
     */
    private void initProgress() {

        if ( mRlProgress.getVisibility() == View.INVISIBLE || mRlProgress.getVisibility() == View.GONE) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        TextView mTvProgressMessage = (TextView) mRlProgress.findViewById(R.id.tv_progress_message);
        mProgressWheel = (ProgressWheel) mRlProgress.findViewById(R.id.progress_wheel);
        mTvProgressValue = (TextView) mRlProgress.findViewById(R.id.tv_progress_value);
        mTvProgressValue.setText("");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressWheel.getLayoutParams();
        // With no message the wheel sits in the center; with a message it is centered only
        // horizontally and the text is shown.
        if (Format.isEmpty(mParams.getMessage())) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTvProgressMessage.setVisibility(View.GONE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTvProgressMessage.setText(mParams.getMessage());
            mTvProgressMessage.setVisibility(View.VISIBLE);
        }
        mProgressWheel.setLayoutParams(layoutParams);
        // Keeps spinning until bootProgress() stops it.
        mProgressWheel.startSpinning();

    }

    /**
     * Acts only on a progress view that has been shown. It sets the text format and stops the
     * spin, on the main thread.
     */
    public void bootProgress(MessageProgressType progressType) {
        if (mParams != null && mParams.getType() == 2 && mProgressWheel != null) {
            mProgressType = progressType;
            if (UIUtils.isRunInMainThread()) {
                mProgressWheel.stopSpinning();
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressWheel.stopSpinning();
                    }
                });
            }
        }

    }

    /**
     * Clamps progress so that values of -1 or less become 0 and values above total become total,
     * then formats the result. With total 200 and progress 50, Percent mode gives "25%" and Number
     * mode gives "50". Progress 250 is clamped to 200 and gives "100%". A total of 0 is ignored,
     * so there is no division by zero.
     */
    public synchronized void updateProgressValue(float total, float progress) {
        if (mProgressType == MessageProgressType.None || mTvProgressValue == null || total == 0) {
            return;
        }
        if (progress <= -1) {
            progress = 0;
        } else if (progress > total) {
            progress = total;
        }

        final String value;
        if (mProgressType == MessageProgressType.Number) {
            value = String.valueOf((int) progress);
        } else {
            value = String.valueOf((int) (progress / total * 100))+"%";
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (UIUtils.isRunInMainThread()) {
            if (mTvProgressValue != null) {
                mTvProgressValue.setText(value);
            }
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mTvProgressValue != null) {
                        mTvProgressValue.setText(value);
                    }
                }
            });
        }
    }

    /**
     * Uses the same clamping as updateProgressValue(), then scales and truncates the value; total
     * 8 with progress 3 gives 37.
     */
    public void updateProgress(float total, float progress) {
        if (mProgressWheel == null
                || total == 0) {
            return;
        }
        if (progress <= -1) {
            progress = 0;
        } else if (progress > total) {
            progress = total;
        }
        // The wheel takes a progress of 0 to 100.
        mProgressWheel.setProgress((int) (progress / total * 100));
    }

    /**显示框*/
    private void ininDialog() {

        // dialog的显示样式
        if ( mRlDialog.getVisibility() == View.INVISIBLE || mRlDialog.getVisibility() == View.GONE) {
            mRlDialog.setVisibility(View.VISIBLE);
        }
        TextView mTvTitle = (TextView) mRlDialog.findViewById(R.id.tv_title);
        mTvTitle.setText(mParams.getTitle());

        TextView mTvMessage = (TextView) mRlDialog.findViewById(R.id.tv_message);
        mTvMessage.setText(mParams.getMessage());

        // 确定
        Button mRvFinish = (Button) mRlDialog.findViewById(R.id.rv_finish);
        View split = mRlDialog.findViewById(R.id.split);
        View splitBackup = mRlDialog.findViewById(R.id.split_backup);

        if (mParams.isEnableOK()) {
            if (mRvFinish.getVisibility() != View.VISIBLE) {
                mRvFinish.setVisibility(View.VISIBLE);
            }
            mRvFinish.setText(mParams.getOkBtnValue());
            // Each button's handler reads its action, closes the view first, and then runs the
            // action.
            mRvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyRunnable okAction = mParams.getOkAction();
                    close();
                    if (okAction != null) {
                        okAction.run();
                    }
                }
            });
        } else {
            mRvFinish.setVisibility(View.GONE);
            // Hiding either the confirm or the cancel button also hides the split between them.
            split.setVisibility(View.GONE);
        }

        // 取消
        Button mRvCancle = (Button) mRlDialog.findViewById(R.id.rv_cancel);
        if (mParams.isEnableCancle()) {
            if (mRvCancle.getVisibility() != View.VISIBLE) {
                mRvCancle.setVisibility(View.VISIBLE);
            }
            mRvCancle.setText(mParams.getCancleBtnValue());
            mRvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyRunnable cancleAction = mParams.getCancleAction();
                    close();
                    if (cancleAction != null) {
                        cancleAction.run();
                    }
                }
            });
        } else {
            mRvCancle.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }

        //补充
        Button mRvBackUp = (Button) mRlDialog.findViewById(R.id.rv_backup);
        if (mParams.isEnableBackup()) {
            // The backup split is shown along with the button only when the button was hidden
            // before.
            if (mRvBackUp.getVisibility() != View.VISIBLE) {
                mRvBackUp.setVisibility(View.VISIBLE);
                splitBackup.setVisibility(View.VISIBLE);
            }
            mRvBackUp.setText(mParams.getBackupBtnValue());
            mRvBackUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyRunnable cancleAction = mParams.getBackupAction();
                    close();
                    if (cancleAction != null) {
                        cancleAction.run();
                    }
                }
            });
        } else {
            mRvBackUp.setVisibility(View.GONE);
            splitBackup.setVisibility(View.GONE);
        }
    }


    public boolean isShowing() {
        return mShow;
    }

    public boolean lockScreen() {
        // Reports false when there are no params.
        return mParams != null ? mParams.isLockScreen() : false;
    }

    /**
     * Marks the view as not showing and drops the animation at once; the view work itself runs on
     * the main thread.
     */
    public void close() {
        mShow = false;
        mSingleMessageAnimation = null;
        if (UIUtils.isRunInMainThread()) {
            removeMessageView();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    removeMessageView();
                }
            });
        }
    }

    private void removeMessageView() {
        if (mRlMessageContainer != null) {
            doRemoveMessageView();
        }
    }

    private void doRemoveMessageView() {
        // Returns early once the activity has been cleared, so a second close() has no effect. A
        // finishing activity's container is left as it is.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (mRlMessageContainer != null) {
            // The container is hidden, not removed, so a later show() in this activity reuses it.
            mRlMessageContainer.setVisibility(View.GONE);
        }
        // Clears the activity from both this view and its params, which also marks this instance
        // as closed.
        mActivity = null;
        mParams.setActivity(null);
    }


}
