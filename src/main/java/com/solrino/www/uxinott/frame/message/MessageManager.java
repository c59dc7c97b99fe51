/*
 * Static front for message dialogs that tracks at most one MessageView, the one most recently
 * shown, and sends show, progress and close requests to it. Callers can be on any thread.
 * showDialog, closeCrrentDialog and updateProgress move their work to the main thread when needed.
 * showDialog and each showProgressDialog overload lead to createDialogByShow, which closes the
 * previous view before building and showing a new one. Progress calls made while no view is
 * tracked are dropped silently.
 */
package com.solrino.www.uxinott.frame.message;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.utils.UIUtils;

public class MessageManager {
    @Nullable
    public static MessageView mLastMessageView;
    public static boolean mFullScreenDialogOrProgress=true;

    /**
     * Returns the current view's lockScreen() only while it is showing, and false when there is no
     * showing view.
     */
    public static boolean limitBack() {
        if (mLastMessageView != null && mLastMessageView.isShowing()) {
            return mLastMessageView.lockScreen();
        }
        return false;
    }

    public static boolean isShowMessageView(){
        if (mLastMessageView != null && mLastMessageView.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the class, like the other progress methods; it does nothing when no view is
     * tracked.
     */
    public synchronized static void bootProgress(MessageView.MessageProgressType progressType) {
        if (mLastMessageView != null) {
            mLastMessageView.bootProgress(progressType);
        }
    }

    /**
     * Unlike updateProgress, this calls the view on the caller's own thread without switching to
     * the main thread.
     */
    public synchronized static void updateProgressValue(float total, float progress) {
        if (mLastMessageView != null) {
            mLastMessageView.updateProgressValue(total,progress);
        }
    }

    public synchronized static void updateProgress(final float total, final float progress) {
        if (mLastMessageView != null) {
            if (!UIUtils.isRunInMainThread()) {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may be closed and cleared between posting
                        // this task and running it.
                        if (mLastMessageView != null){
                            mLastMessageView.updateProgress(total, progress);
                        }
                    }
                });
            } else {
                mLastMessageView.updateProgress(total, progress);
            }
        }
    }

    public static void createDialogByShow(Activity activity, int iconResId, int type, String title, String msg,
                                          boolean enableOK, MyRunnable okAction, String okBtnValue,
                                          boolean enableCancle, MyRunnable cancleAction, String cancleBtnValue,
                                          boolean enableBackup, MyRunnable backupAciton, String backupBtnValue,
                                          boolean lock, long limitTime) {
        // Closing first keeps one dialog on screen; each new dialog replaces the old one rather
        // than stacking.
        if (mLastMessageView != null) {
            mLastMessageView.close();
        }
        mLastMessageView = null;
        MessageView messageView = MessageView.newInstance(activity, type, iconResId, title, msg, enableOK, okAction, okBtnValue,
                enableCancle, cancleAction, cancleBtnValue, enableBackup, backupAciton, backupBtnValue, lock, limitTime);
        // newInstance may return null; the null is then stored, so no view is tracked afterwards.
        if (messageView != null) {
            messageView.show();
        }
        mLastMessageView = messageView;
    }

    public static void showDialog(final Activity activity, final int type, final int iconResId, final String title, final String msg,
                                  final boolean enableOK, final MyRunnable okAction, final String okBtnValue,
                                  final boolean enableCancle, final MyRunnable cancleAction, final String cancleBtnValue,
                                  final boolean lock, final long limitTime) {
        // On the main thread the dialog is created at once. Otherwise it is posted, so
        // mLastMessageView still holds the old view when this method returns.
        if (UIUtils.isRunInMainThread()) {
            createDialogByShow(activity, iconResId, type, title, msg, enableOK, okAction, okBtnValue,
                    enableCancle, cancleAction, cancleBtnValue, false, null, null, lock, limitTime);
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    createDialogByShow(activity, iconResId, type, title, msg, enableOK, okAction, okBtnValue,
                            enableCancle, cancleAction, cancleBtnValue, false, null, null, lock, limitTime);
                }
            });
        }
    }

    public static void showProgressDialog(Activity activity){
        // Defaults to an empty message with the screen locked; the msg-only overload below
        // defaults to unlocked instead.
        showProgressDialog(activity,"",true);
    }

    public static void showProgressDialog(Activity activity, boolean isLock){
        showProgressDialog(activity,"",isLock);
    }

    public static void showProgressDialog(Activity activity, String msg){
        showProgressDialog(activity,msg,false);
    }

    public static void showProgressDialog(Activity activity, String msg, boolean lockScreen){
        // Progress dialogs use type PROGRESS, icon 0, empty title, no OK or cancel button, and a
        // limit time of 0.
        showDialog(activity,MessageParams.PROGRESS,0,"",msg,false,null,"",false,null,"",lockScreen,0);
    }

    public static void showProgressDialog(Activity activity, String msg, boolean lockScreen, MyRunnable cancelAction){
        // Passes cancelAction while the cancel flag stays false; the only difference from the
        // overload above.
        showDialog(activity,MessageParams.PROGRESS,0,"",msg,false,null,"",false,cancelAction,"",lockScreen,0);
    }

    public synchronized static void closeCrrentDialog() {
        if (mLastMessageView != null) {
            if (UIUtils.isRunInMainThread()) {
                doCloseMessage();
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        doCloseMessage();
                    }
                });
            }
        }
    }

    /**
     * Only runs on the main thread. The null check covers a posted close that runs after another
     * close already cleared the view.
     */
    private static void doCloseMessage() {
        if (mLastMessageView != null) {
            mLastMessageView.close();
            mLastMessageView = null;
        }
    }

    public static void closeProgressDialog() {
        // Closes whichever dialog is current, even one that is not a progress dialog.
        closeCrrentDialog();
    }

    public enum SingleMessageType {
        ERROR,//错误
        SUCCESS,//成功
        WARNING,//警告
    }

}
