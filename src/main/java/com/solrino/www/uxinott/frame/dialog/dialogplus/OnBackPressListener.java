/*
 * Callback receiving the DialogPlus instance on which a back press occurred.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

public interface OnBackPressListener {

    void onBackPressed(DialogPlus dialogPlus);
}
