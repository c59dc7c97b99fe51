/*
 * Wires the holder's scan, WeChat and QQ rows, looked up by id in the inflated view, to its three
 * click methods through debouncing listeners. It keeps each view so that unbind can detach the
 * listeners and drop the references. unbind may run once only.
 */
package com.solrino.www.uxinott.modules.friends.holder.confession;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrino.www.uxinott.R;

public class AddFriendListHolder_ViewBinding implements Unbinder {
    private AddFriendListHolder target;
    private View wechatView;
    private View qqView;
    private View scanView;

    @UiThread
    public AddFriendListHolder_ViewBinding(final AddFriendListHolder target, View source) {
        this.target = target;
        // findRequiredView throws if the layout lacks this id; the text names the bound method for
        // that error message.
        View scanId = Utils.findRequiredView(source, R.id.rl_scan, "method 'openScan'");
        this.scanView = scanId;
        // DebouncingOnClickListener drops rapid repeat taps before calling doClick, which forwards
        // to the holder.
        scanId.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openScan();
            }
        });

        View wechatId = Utils.findRequiredView(source, R.id.rl_wechat, "method 'shareToWechat'");
        this.wechatView = wechatId;
        wechatId.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToWechat();
            }
        });

        View qqId = Utils.findRequiredView(source, R.id.rl_qq, "method 'shareToQQ'");
        this.qqView = qqId;
        qqId.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToQQ();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind already ran, so a second call throws instead of touching
        // views that are already cleared.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.scanView.setOnClickListener(null);
            this.scanView = null;
            this.wechatView.setOnClickListener(null);
            this.wechatView = null;
            this.qqView.setOnClickListener(null);
            this.qqView = null;
        }
    }
}
