/*
 * Click callback carrying both the DialogPlus instance and the clicked view.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.view.View;

public interface OnClickListener {

    void onClick(DialogPlus dialogPlus, View view);
}
