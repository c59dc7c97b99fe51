/*
 * Opens a SQLite database named cache, at schema version 1, holding one table of an autoincrement
 * id, a text key, an integer type and a text value. onCreate uses IF NOT EXISTS, and onUpgrade
 * calls it again after moving the old table aside. On any version change, all four columns are
 * copied through a temporary table, so the upgrade works only while the old table still has those
 * columns.
 */
package com.solrino.www.uxinott.frame.storage.db.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.app_core.YolaApplication;

/**
 * 公用数据库助手类
 */
public class CommonDBHelper extends SQLiteOpenHelper {
    public static final String DB_COMMON = "cache"; // 公用数据库
    public static final String TABLE_CACHE = "cache"; // 数据表
    public static final String TABLE_CACHE_TEMP = "cache_temp"; // 临时缓存表,用于数据升级过渡

    // column
    public static final String ID = "_id"; // 自增字段
    public static final String KEY = "key"; // 缓存唯一key
    public static final String TYPE = "type";
    public static final String VALUE = "value"; // 本地值

    public CommonDBHelper() {
        // The application context keeps the helper free of any activity. The version argument must
        // be raised for onUpgrade to run at all.
        super(YolaApplication.getApplication(), DB_COMMON, null, 1);
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY + " TEXT, " + TYPE + " INTEGER, " + VALUE + " TEXT " + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        if (isDbNeedUpdate(oldVersion, newVersion)) {
            // 更改之前的表名
            String oldTable2Temp = "ALTER TABLE " + TABLE_CACHE + " RENAME TO " + TABLE_CACHE_TEMP;
            // Renaming first frees the name, so the onCreate call below builds a new, empty table.
            db.execSQL(oldTable2Temp);
            // 创建新表
            onCreate(db);
            // 将旧表中的数据转移到新的表中
            String oldData2NewData = "insert into " + TABLE_CACHE + " (" + ID + ", " + KEY + ", " + TYPE + ", " + VALUE + ") select " + ID + ", " + KEY + ", " + TYPE + ", " + VALUE + " from " + TABLE_CACHE_TEMP;
            // The id column is copied explicitly, so rows keep their old ids and the autoincrement
            // continues from them.
            db.execSQL(oldData2NewData);
            // 删除临时表
            String dropTempTable = "DROP TABLE " + TABLE_CACHE_TEMP;
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so a failure in any of these
            // statements also rolls back the rename.
            db.execSQL(dropTempTable);
        }
    }

    // 判断是否需要更新
    private boolean isDbNeedUpdate(int oldVersion, int newVersion) {
        return oldVersion != newVersion;
    }
}
