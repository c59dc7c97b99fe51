/*
 * Callback receiving the DialogPlus instance when that dialog is dismissed.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

public interface OnDismissListener {

    void onDismiss(DialogPlus dialogPlus);
}
