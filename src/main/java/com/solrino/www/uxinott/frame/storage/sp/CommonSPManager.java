package com.solrino.www.uxinott.frame.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrino.www.uxinott.utils.UIUtils;

/**
 * The app's common SharedPreferences file; keys are listed in SPKeyEnum.
 */
public class CommonSPManager {

    /**
     * The file name. Changing it starts from an empty file and leaves old values behind.
     */
    private static final String SP_NAME = "yola_common_sp";

    /**
     * Looked up on every call. Android caches SharedPreferences by name, so all callers share one
     * instance.
     */
    private static SharedPreferences sp() {
        return UIUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background. Getters see the value at once, but a crash
        // before the write can lose it.
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
