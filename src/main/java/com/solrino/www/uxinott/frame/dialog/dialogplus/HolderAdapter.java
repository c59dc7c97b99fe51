/*
 * Extends Holder with a BaseAdapter for list content and an OnHolderListener for item clicks.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder {

    void setAdapter(BaseAdapter baseAdapter);

    void setOnItemClickListener(OnHolderListener onHolderListener);
}
