package com.solrino.www.uxinott.frame.dialog.dialogplus;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holder whose content is one layout (or a given view), with an optional header above and footer
 * below it.
 */
public class ViewHolder implements Holder {
    /**
     * Marks a holder built from a ready view, where no layout is inflated.
     */
    private static final int INVALID = -1;

    private final int viewResourceId;
    @Nullable
    private View contentView;
    @Nullable
    private View headerView;
    @Nullable
    private View footerView;
    @Nullable
    private View inflatedView;
    private int backgroundResource;
    @Nullable
    private View.OnKeyListener keyListener;

    public ViewHolder(@LayoutRes int viewResourceId) {
        this.viewResourceId = viewResourceId;
    }

    public ViewHolder(@NonNull View contentView) {
        this.viewResourceId = INVALID;
        this.contentView = contentView;
    }

    @Override
    public void setBackgroundResource(int colorResource) {
        this.backgroundResource = colorResource;
    }

    @Override
    public void addHeader(View view) {
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        footerView = view;
    }

    @Override
    public View getInflatedView() {
        return inflatedView;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    /**
     * Builds header, content and footer into one vertical container.
     */
    @Override
    public View getView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A resource id of 0 leaves the container without a background.
        if (backgroundResource != 0) {
            root.setBackgroundResource(backgroundResource);
        }
        if (headerView != null) {
            root.addView(headerView);
        }
        // The layout is inflated only once. Later calls reuse that view, and getContentView stays
        // null until then. Passing attachToRoot false gives it root's layout params without adding
        // it twice.
        if (contentView == null) {
            contentView = inflater.inflate(viewResourceId, root, false);
        }
        root.addView(contentView);
        if (footerView != null) {
            root.addView(footerView);
        }
        if (keyListener != null) {
            // The container must be focusable, in touch mode too, before it can receive the key
            // events for the listener.
            root.setFocusable(true);
            root.setFocusableInTouchMode(true);
            root.setOnKeyListener(keyListener);
        }
        // getInflatedView returns null until getView has run.
        inflatedView = root;
        return root;
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
