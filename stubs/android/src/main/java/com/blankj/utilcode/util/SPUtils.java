/*
 * Stand-in for blankj AndroidUtilCode's SPUtils (com.blankj:utilcode), written for this project.
 * It wraps the app's SharedPreferences file of the given name (Context.MODE_PRIVATE) and offers
 * only the members the app calls: getInstance(String), put(String, boolean) and
 * getBoolean(String, boolean). Other value types and commit/clear helpers are left out.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small access object for one SharedPreferences file.
 */
public final class SPUtils {

    private final SharedPreferences mPrefs;

    private SPUtils(String spName) {
        mPrefs = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Returns an accessor of the preferences file spName.
     *
     * @param spName file name of the SharedPreferences
     */
    public static SPUtils getInstance(String spName) {
        // Makes a new accessor on every call and keeps blank names, unlike the library.
        return new SPUtils(spName);
    }

    /**
     * Stores a boolean value; the write is applied asynchronously, reads see it at once.
     */
    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads a boolean value, or defaultValue when the key is absent.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }
}
