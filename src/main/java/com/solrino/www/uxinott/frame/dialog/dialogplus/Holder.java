/*
 * Contract for dialog content holders: set a background resource, attach header, footer and key
 * listener, inflate a view into a parent, and return the resulting views.
 */
package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

    void setBackgroundResource(int i);

    void addHeader(View view);

    void addFooter(View view);

    View getInflatedView();

    View getHeader();

    View getFooter();

    void setOnKeyListener(View.OnKeyListener onKeyListener);

    View getView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    View getContentView();
}
