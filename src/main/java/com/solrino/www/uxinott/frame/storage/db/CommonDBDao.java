package com.solrino.www.uxinott.frame.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solrino.www.uxinott.frame.storage.db.impl.CommonDBHelper;

/**
 * Key-value cache in the common database (table "cache" of CommonDBHelper): an object is stored
 * as JSON under its key, one row per key.
 */
public class CommonDBDao {
    /**
     * Value of the type column for rows holding a JSON object.
     */
    private static final int TYPE_JSON_OBJECT = 1;

    /**
     * volatile is needed for the double check below. Without it, another thread could see the
     * reference before the constructor's writes.
     */
    private static volatile CommonDBDao sInstance;

    private final CommonDBHelper mHelper;
    private final Gson mGson = new Gson();

    private CommonDBDao() {
        mHelper = new CommonDBHelper();
    }

    public static CommonDBDao getInstance() {
        // The lock is taken only while the instance is first made; later calls read the field
        // without locking.
        if (sInstance == null) {
            synchronized (CommonDBDao.class) {
                if (sInstance == null) {
                    sInstance = new CommonDBDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the object under the key, replacing what was there; a null object removes the key.
     */
    public synchronized void addDataCache(@NonNull String key, @Nullable Object object) {
        // The method is synchronized, so one thread's delete and insert are not mixed with
        // another's and each key keeps one row.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting first replaces the value. The new row gets a new id.
        db.delete(CommonDBHelper.TABLE_CACHE, CommonDBHelper.KEY + " = ?", new String[]{key});
        if (object != null) {
            ContentValues values = new ContentValues();
            values.put(CommonDBHelper.KEY, key);
            values.put(CommonDBHelper.TYPE, TYPE_JSON_OBJECT);
            // Only the object's fields are written, not its class, so the reader must name the
            // class.
            values.put(CommonDBHelper.VALUE, mGson.toJson(object));
            db.insert(CommonDBHelper.TABLE_CACHE, null, values);
        }
    }

    /**
     * The object stored under the key, read back as the given class, or null when there is none.
     */
    @Nullable
    public synchronized Object getObjectDataCache(@NonNull String key, @NonNull Class<?> classOfT) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Newest row first, limit "1": if a key ever has more than one row, the latest insert is
        // read.
        Cursor cursor = db.query(CommonDBHelper.TABLE_CACHE, new String[]{CommonDBHelper.VALUE},
                CommonDBHelper.KEY + " = ?", new String[]{key}, null, null, CommonDBHelper.ID + " DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                return mGson.fromJson(cursor.getString(0), classOfT);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
