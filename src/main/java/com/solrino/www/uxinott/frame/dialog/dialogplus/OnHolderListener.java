/*
 * Item click callback from a holder, with no dialog reference: the model, view and position.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.view.View;

public interface OnHolderListener {

    void onItemClick(Object model, View view, int position);

}
