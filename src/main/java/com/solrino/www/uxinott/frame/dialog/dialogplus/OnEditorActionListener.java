/*
 * Editor action callback shaped like TextView's, with the DialogPlus instance added first; the
 * boolean reports whether the action was handled.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.view.KeyEvent;
import android.widget.TextView;

public interface OnEditorActionListener {

    boolean onEditorAction(DialogPlus dialogPlus, TextView textView, int actionId, KeyEvent event);
}
