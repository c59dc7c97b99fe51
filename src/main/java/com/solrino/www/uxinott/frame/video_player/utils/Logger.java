package com.solrino.www.uxinott.frame.video_player.utils;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Every method returns 0 and logs nothing while isPrintLog is false, and nothing here ever sets it
 * to true.
 */
public class Logger {

    private static boolean isPrintLog = false;

    public static int err(String TAG, String message) {
        return isPrintLog ? Log.e(TAG, attachThreadId(message)) : 0;
    }

    public static int err(String TAG, String message, Throwable throwable) {
        return isPrintLog ? Log.e(TAG, attachThreadId(message), throwable) : 0;
    }

    public static int w(String TAG, String message) {
        return isPrintLog ? Log.w(TAG, attachThreadId(message)) : 0;
    }

    public static int inf(String TAG, String message) {
        return isPrintLog ? Log.i(TAG, attachThreadId(message)) : 0;
    }

    public static int d(String TAG, String message) {
        return isPrintLog ? Log.d(TAG, attachThreadId(message)) : 0;
    }

    public static int v(String TAG, String message) {
        return isPrintLog ? Log.v(TAG, attachThreadId(message)) : 0;
    }

    @NonNull
    private static String attachThreadId(String message) {
        return Thread.currentThread().getId() + " " + message;
    }

}
