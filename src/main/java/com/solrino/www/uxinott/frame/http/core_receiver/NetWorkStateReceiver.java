/*
 * Listens for system connectivity changes on behalf of one activity and shows or hides a network
 * warning dialog to match. regist() and unregist() add and remove the receiver with that activity,
 * and the registered flag keeps each of them from running twice in a row. On each broadcast,
 * onReceive asks NetworkUtil whether the network is up. The dialog holder is created on the first
 * offline broadcast and is then reused for later ones.
 */
package com.solrino.www.uxinott.frame.http.core_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.http.ui.NWStateDialogHolder;
import com.solrino.www.uxinott.utils.NetworkUtil;

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Used only to register and unregister; when it is null, regist() does nothing.
     */
    private BaseActivity activity;
    /**
     * Stays null until the first offline broadcast, then lives as long as this receiver.
     */
    private NWStateDialogHolder mNWStateDialogHolder;
    private boolean registered;

    public NetWorkStateReceiver(BaseActivity activity){
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When offline, the dialog is shown only if it is not already up, so repeated broadcasts
        // do not restart its slide-in. When online, it is closed only if it is showing.
        if (!NetworkUtil.checkNetworkStatus()) {
            if (mNWStateDialogHolder==null){
                // Built from the broadcast's context cast to BaseActivity, not from the stored
                // activity field.
                mNWStateDialogHolder=new NWStateDialogHolder((BaseActivity) context);
            }
            if (!mNWStateDialogHolder.isShowing()){
                mNWStateDialogHolder.showDialog();
            }
        } else if (mNWStateDialogHolder !=null && mNWStateDialogHolder.isShowing()) {
            mNWStateDialogHolder.closeDialog();
        }
    }

    /**
     * Closes without checking isShowing(); does nothing before any offline broadcast has created
     * the holder.
     */
    public void closeDialog(){
        if (mNWStateDialogHolder!=null){
            mNWStateDialogHolder.closeDialog();
        }
    }

    public void regist(){
        // Only registers while not already registered, so calling regist() twice adds one
        // registration.
        if (activity!=null && !registered){
            IntentFilter filter = new IntentFilter();
            // 执行广播[系统网络变更提示]
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(this,filter);
            registered=true;
        }
    }

    public void unregist(){
        if (registered){
            // A second unregist() is a no-op instead of a failing second unregister call, and a
            // later regist() registers again (an activity that pauses and resumes).
            activity.unregisterReceiver(this);
            registered=false;
        }
    }

}
