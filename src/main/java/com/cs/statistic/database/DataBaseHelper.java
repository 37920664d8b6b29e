/*
 * Opens or creates the statistic_sdk.db SQLite file and wraps its query, insert, delete and update
 * calls for the provider. onCreate runs only when the file is first created and builds all four
 * tables. onUpgrade does nothing, since the only version is 1. Each wrapper opens the database
 * lazily through getReadableDatabase or getWritableDatabase, so the first call may be the one that
 * creates the file.
 */
package com.cs.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: the four tables that StatisticContentProviderImpl maps its paths onto.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "statistic_sdk.db";
    private static final int DB_VERSION = 1;

    public static DataBaseHelper createInstance(Context context) {
        return new DataBaseHelper(context);
    }

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // statistics_new: one stored line each, posted in _id order.
        db.execSQL("CREATE TABLE statistics_new (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " funid INTEGER, logid INTEGER, data TEXT)");
        // ctrl_info and activity_lifecycle each hold plain text rows under an autoincrement id.
        db.execSQL("CREATE TABLE ctrl_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE activity_lifecycle (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " data TEXT)");
        // key is the primary key, so inserting a key that is already present fails and insert
        // returns -1; the caller has to update instead.
        db.execSQL("CREATE TABLE key_value (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The table name comes from the caller; there is no grouping or having clause.
        return getReadableDatabase().query(table, projection, selection, selectionArgs, null,
                null, sortOrder);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does. With no
        // null-column hack, an empty ContentValues also fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }

    public int update(String table, ContentValues values, String selection,
            String[] selectionArgs) {
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
