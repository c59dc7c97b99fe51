/*
 * Answers network questions for the app and builds the common HTTP request headers. Connectivity
 * checks start with an external ping, throttled to one run per five minutes, and fall back to
 * ConnectivityManager lookups for Wi-Fi, mobile and Ethernet; if all of these fail, a toast is
 * shown on the main thread. Header building combines the stored user token, a timestamp, the
 * cached network type name and a user agent string. That string is a Gson-serialized UserAgent
 * bean, built once, saved in CommonSPManager with its creation time, and then held in a static
 * field. The static caches are filled lazily on first use and are not cleared anywhere in this
 * class.
 */
package com.solrino.www.uxinott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrino.www.uxinott.frame.http.UserAgent;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 描述：网络公用类
 * <p/>
 * <p/>
 */
public class NetworkUtil {

    public static final String AUTHORIZATION = "token";

    public static final String TOKEN_TAG = "";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";

    public static final String TIMESTAMP = "Timestamp";

    public static final String QUERY_DEVICE = "device";
    public static final String QUERY_VERSION = "version";
    public static final String QUERY_NETTP = "nettp";
    public static final String ANDROID = "Android";
    public static final String NETWORK = "Network";

    private static final String SIGNATURE_SPLIT = "&";

    /**
     * Epoch milliseconds when the last check started; zero means none has run yet in this process.
     */
    private static long mCheckTime;

    @Nullable
    private static String mNetType, mUserAngent;
    @NonNull
    private static String mUserAgentSplit1 = " Yola/", mUserAgentSplit2 = " NetType/";
    private static String mUserAgentVersionName;


    /**
     * 启动一个子线程，去ping 服务器地址，五分钟内只触发一次
     */
    public static void doCheckNetFluency() {

        // Throttle: if a check started less than 300000 ms (five minutes) ago, return; e.g. a call
        // 120000 ms after the previous one stops here.
        if (mCheckTime != 0 && System.currentTimeMillis() - mCheckTime < 300000) {
            return;
        }

        // Stamped before the background work starts, so calls that arrive while the ping is still
        // running are throttled too.
        mCheckTime = System.currentTimeMillis();

        Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(@NonNull Subscriber<? super Boolean> subscriber) {

                        // The ping blocks, so it runs on the computation scheduler; only onNext is
                        // emitted, and the result is handled on the main thread.
                        subscriber.onNext(checkNetFluency());
                    }
                }
                )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NetResultAction<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The toast appears only when both the ping and the interface
                                // checks report no connection.
                                if (!aBoolean) {
                                    UIUtils.showToastSafe("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528");
                                }
                            }
                        }
                );


    }


    /**
     * Returns true when a single ping to a fixed host exits with status 0. For any other exit
     * status, or if starting or waiting on the process throws, it falls back to
     * checkNetworkStatus, so a connected interface still counts as online.
     */
    public static boolean checkNetFluency() {
        Runtime runtime = Runtime.getRuntime();

        try {
            Process process = runtime.exec("/system/bin/ping -c 1 www.baidu.com");
            // waitFor blocks the calling thread until ping exits, so callers must keep this off
            // the main thread.
            int status = process.waitFor();
            if (status == 0) {
                return true;
            } else {
                return checkNetworkStatus();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return checkNetworkStatus();

    }

    /**
     * 判断网络是否连上
     */
    public static boolean checkNetworkStatus() {

        boolean wifi = isWifiConnection();
        boolean mobile = isMobileConnection();
        boolean ethernet = isEthernetConnection();

        // Non-short-circuit OR: all three lookups have already run, and the result is true if any
        // one interface is connected.
        if (wifi | mobile | ethernet) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 判断是否wifi连接
     */
    public static boolean isWifiConnection() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) UIUtils.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE));
        // getNetworkInfo can return null when the device has no network of this type, e.g. a box
        // without a mobile radio, hence the null check.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * 判断是否是移动网络
     */
    public static boolean isMobileConnection() {

        ConnectivityManager connectivityManager = ((ConnectivityManager) UIUtils.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo dataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return dataInfo != null && dataInfo.isConnected();
    }

    /**
     * 判断是否是有线网络
     */
    public static boolean isEthernetConnection() {

        ConnectivityManager connectivityManager = ((ConnectivityManager) UIUtils.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        return ethernetInfo != null && ethernetInfo.isConnected();
    }


    /**
     * 暴力执行重启Wifi连接
     */
    public static void restartWifi() {
        WifiManager wm = (WifiManager) UIUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // When Wi-Fi is disabled nothing happens; otherwise the current network is disconnected,
        // enabled again by its id with other networks disabled, and reconnected.
        if (wm.isWifiEnabled()) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            wm.disconnect();
            wm.enableNetwork(wifiInfo.getNetworkId(), true);
            wm.reconnect();
        }

    }


    @Nullable
    public static String getNetType() {

        // Once a non-empty type name is cached, later changes of the active network are not picked
        // up. With no active network the value stays null, and the next call queries again.
        if (TextUtils.isEmpty(mNetType)) {
            ConnectivityManager cm = ((ConnectivityManager) UIUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            mNetType = null != activeNetInfo ? activeNetInfo.getTypeName() : null;
        }

        return mNetType;
    }

    /**
     * Builds a fresh map on each call. The token falls back to TOKEN_TAG when none is stored, and
     * the Network value is null when there is no active network.
     */
    @NonNull
    public static HashMap<String, String> initHeader() {
        String isoTimestamp = DateUtil.getISOTimestamp();

        String token = CommonSPManager.getString("user_token", null);

        if (token == null) token = TOKEN_TAG;

        HashMap<String, String> header = new HashMap<>(2);

        header.put("Content-Type", CONTENT_TYPE_FORM);

        header.put(AUTHORIZATION, token + "");

        header.put(TIMESTAMP, isoTimestamp);

        header.put(NETWORK, NetworkUtil.getNetType());

        header.put("User-Agent", initUserAngent());

        return header;
    }

    /**
     * 初始化userAgent
     */
    @Nullable
    public static String initUserAngent() {
        // The first call reads storage or builds the string; later calls return the static copy
        // even if storage changes.
        if (TextUtils.isEmpty(mUserAngent)) {

            mUserAngent = getCuntomizedUserAgent();
        }

        return mUserAngent;
    }

    /**
     * Returns true only when a creation time was stored and is more than 604800000 ms (seven days)
     * old; e.g. a time stored eight days ago gives true, and a never-stored value (0) gives false.
     */
    public static boolean checkUserAgentValidy() {

        long userAgentTime = CommonSPManager.getLong("user_agent_time", 0);

        if (userAgentTime != 0) {
            // 超过七天
            if (System.currentTimeMillis() - userAgentTime > 604800000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取用户代理信息
     * 格式应该为 userAgent
     */
    @Nullable
    private static String getCuntomizedUserAgent() {

        // A saved JSON string is reused across launches; the bean is built only when nothing is
        // stored.
        String userAgent = CommonSPManager.getString("user_agent", "");

        if (TextUtils.isEmpty(userAgent)) {
            TelephonyManager telephonyManager = (TelephonyManager) UIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            String imesi = "";

            String operator = telephonyManager.getSimOperator();
            String channel = "";


            WifiManager wifim = (WifiManager) UIUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifim.getConnectionInfo();

            String macAddress = wifiInfo.getMacAddress();

            // Arguments are positional and must follow UserAgent's constructor order; screen size
            // is formatted as width*height, e.g. 1920*1080.
            UserAgent bean = new UserAgent(
                    "android",
                    "com.solrino.www.uxinott",
                    "2.2.2",
                    "25",
                    imesi,
                    Build.MODEL,
                    Build.VERSION.RELEASE,
                    macAddress,
                    operator,
                    channel,
                    UIUtils.getScreenWidth() + "*" + UIUtils.getScreenHeight(),
                    UIUtils.getResources().getConfiguration().locale.getLanguage(),
                    TimeZone.getDefault().getID()
            );

            userAgent = new Gson().toJson(bean);

            CommonSPManager.putString("user_agent", userAgent);
            // The creation time is stored alongside the string so checkUserAgentValidy can measure
            // its age.
            CommonSPManager.putLong("user_agent_time", System.currentTimeMillis());
        }


        return userAgent;

    }

    /**
     * 判断是否是服务端异常（三位数的状态码）
     */
    public static boolean isServerError(int code) {
        // Accepts only three-digit codes beginning with 50 or 51: 503 and 512 give true, 520 and
        // 404 give false, and 5003 fails the length check.
        String codeStr = String.valueOf(code);

        return (codeStr.length() == 3 && codeStr.matches("^(50|51).*$"));

    }

}
