/*
 * Stand-in for blankj AndroidUtilCode's NetworkUtils (com.blankj:utilcode), written for this
 * project. Only isConnected() is provided; it asks the system ConnectivityManager about the active
 * network (needs the ACCESS_NETWORK_STATE permission). It does not ping or check internet access.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state queries.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Returns whether the device has an active, connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
