/*
 * A static wrapper over Reservoir that turns its exceptions into log lines or default results.
 * init must run before any other call; if it has not, put logs that the cache is not initialised
 * and the reads return null or false. The reads swallow every exception, so a caller cannot tell a
 * missing key from a failed or mismatched read.
 */
package com.solrino.www.uxinott.frame.storage.cache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.reservoir.Reservoir;
import com.solrino.www.uxinott.utils.reservoir.ReservoirClearCallback;

import java.io.IOException;
import java.lang.reflect.Type;

public class CacheProvider {

    public static void init(@NonNull Context context, long maxSize) {
        try {
            Reservoir.init(context, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(String key, Object object) {
        try {
            Reservoir.put(key, object);
        } catch (IllegalStateException e) {
            // An IllegalStateException from Reservoir is taken to mean init has not run.
            LogUtil.i("Reservoir未初始化");
        } catch (IOException e) {
            // On an IOException the object is serialised again with Gson, only to log its size in
            // bytes.
            String s = new Gson().toJson(object);
            LogUtil.i("对象大小可能超过了临界值100K,请修改为更大的临界值----" + s.getBytes().length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("添加缓存失败");
        }
    }

    /**
     * Returns null when the key is absent, when the stored data does not match classOfT, or when
     * any other error occurs.
     */
    public static <T> T get(String key, @NonNull Class<T> classOfT) {
        T value = null;
        try {
            value = Reservoir.get(key, classOfT);
        } catch (Exception e) {
        }
        return value;
    }

    public static <T> T get(String key, Type typeOfT) {
        T value = null;
        try {
            value = Reservoir.get(key, typeOfT);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns false both for a missing key and when the check itself fails.
     */
    public static boolean contains(String key) {
        boolean result = false;
        try {
            result = Reservoir.contains(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static void delete(String key) {
        try {
            Reservoir.delete(key);
        } catch (Exception e) {
            LogUtil.i("删除缓存失败");
        }
    }

    public static void clear() {
        try {
            Reservoir.clear();
        } catch (Exception e) {
            LogUtil.i("清理缓存失败");
        }
    }

    /**
     * Unlike the other methods this call is not wrapped, so any exception thrown reaches the
     * caller.
     */
    public static void clearAsync(ReservoirClearCallback callback) {
        Reservoir.clearAsync(callback);
    }

}
