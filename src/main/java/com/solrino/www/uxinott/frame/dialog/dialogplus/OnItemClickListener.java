/*
 * Item click callback carrying the dialog as well as the clicked model, view and position.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(DialogPlus dialogPlus, Object model, View view, int position);
}
