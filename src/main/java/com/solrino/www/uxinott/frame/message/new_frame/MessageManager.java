/*
 * A static entry point that builds, shows and closes message dialogs and keeps only the newest one
 * in mLastDialog. Each show method sets up a dialog with chained setters, stores it and shows it.
 * A new show replaces the stored reference but does not dismiss the dialog that was there before.
 * isShowMessageView and the close methods act only on the stored dialog.
 */
package com.solrino.www.uxinott.frame.message.new_frame;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.solrino.www.uxinott.frame.message.MyRunnable;

@Deprecated
public class MessageManager {
    @Nullable
    public static AlertDialog mLastDialog;           //最新弹出框消息实体

    public static void showWarnDialog(Context context, String msg) {
        mLastDialog = new WarningDialog(context, msg);
        mLastDialog.show();
    }

    /**
     * Style 0 is used for the cancel-only form. A button closes the dialog, then hands the tap to
     * its listener.
     */
    public static void showSingleCancelConfirmDialog(Context context, boolean calcelable, int logoPos, int logoIcon, String title, String content, String cancleText, View.OnClickListener cancleListener) {
        mLastDialog = new ConfirmNormDialog(context)
                .setDialogStyle(0)
                .setLogoImage(logoPos, logoIcon)
                .setIsCancelable(calcelable)
                .setTitle(title)
                .setContent(content)
                .setCancleText(cancleText)
                .setDoCancelListener(toAction(cancleListener));
        mLastDialog.show();
    }

    public static void showSingleAffirmConfirmDialog(Context context, boolean calcelable, int logoPos, int logoIcon, String title, String content, String affirmText, View.OnClickListener affirmListener) {
        // Style 1 is the affirm-only form, matching the single button whose text and listener are
        // set.
        mLastDialog = new ConfirmNormDialog(context)
                .setDialogStyle(1)
                .setLogoImage(logoPos, logoIcon)
                .setIsCancelable(calcelable)
                .setTitle(title)
                .setContent(content)
                .setAffirmText(affirmText)
                .setDoAffirmListener(toAction(affirmListener));
        mLastDialog.show();
    }

    public static void showDoubleConfirmDialog(Context context, boolean calcelable, int logoPos, int logoIcon, String title, String content, String cancleText, String affirmText, View.OnClickListener cancleListener, View.OnClickListener affirmListener) {
        // Style 2 shows both buttons, each with its own text and listener.
        mLastDialog = new ConfirmNormDialog(context)
                .setDialogStyle(2)
                .setLogoImage(logoPos, logoIcon)
                .setIsCancelable(calcelable)
                .setTitle(title)
                .setContent(content)
                .setCancleText(cancleText)
                .setAffirmText(affirmText)
                .setDoCancelListener(toAction(cancleListener))
                .setDoAffirmListener(toAction(affirmListener));
        mLastDialog.show();
    }

    /**
     * 显示底部菜单样式 dialog
     */
    public static void showMenuDialog(Context context, boolean calcelable, String msgContent, String cancleText, String affirmText, View.OnClickListener cancleListener, View.OnClickListener affirmListener) {
        // Uses the bottom sheet dialog; a null listener leaves that button only dismissing.
        mLastDialog = new ConfirmMenuDialog(context)
                .setIsCancelable(calcelable)
                .setContent(msgContent)
                .setAffirmText(affirmText)
                .setCancleText(cancleText)
                .setDoCancelListener(toAction(cancleListener))
                .setDoAffirmListener(toAction(affirmListener));
        mLastDialog.show();
    }

    /**
     * The button action that hands the tap to the caller's listener; none for a null listener.
     */
    @Nullable
    private static MyRunnable toAction(@Nullable final View.OnClickListener listener) {
        // The wrapped listener is always called with a null View, so it must not use its argument;
        // ConfirmMenuDialog runs it before dismissing.
        return listener == null ? null : () -> listener.onClick(null);
    }

    public static boolean isShowMessageView() {
        return mLastDialog != null && mLastDialog.isShowing();
    }

    /**
     * Synchronized on the class, but the show methods and isShowMessageView are not, so only close
     * calls are serialized against each other.
     */
    public static synchronized void closeCrrentDialog() {
        doCloseMessage();
    }


    private static void doCloseMessage() {
        // If the stored dialog is not showing, this returns without clearing the reference.
        if (!isShowMessageView()) {
            return;
        }
        mLastDialog.dismiss();;
        mLastDialog = null;
    }

    /**
     * Closes whatever dialog is current, of any kind.
     */
    public static void closeProgressDialog() {
        closeCrrentDialog();
    }
}
