/*
 * Callback receiving the DialogPlus instance when that dialog is cancelled.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

public interface OnCancelListener {

    void onCancel(DialogPlus dialogPlus);
}
