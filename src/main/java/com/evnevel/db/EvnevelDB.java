/*
 * Opens evnevel.db at schema version 1 and creates the RecordHistoryDao table on first open.
 */
package com.evnevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnevel.db.dao.RecordHistoryDao;

/**
 * The app database the Application hands to ApplicationEx.setDatabase; it holds the local run
 * records.
 */
public class EvnevelDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "evnevel.db";
    private static final int VERSION = 1;
    private static EvnevelDB instance;

    private EvnevelDB(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Synchronized so that two threads cannot each build a helper; only the context from the first
     * call is used.
     */
    public static synchronized EvnevelDB getInstance(Context context) {
        if (instance == null) {
            instance = new EvnevelDB(context);
        }
        return instance;
    }

    public SQLiteDatabase openDatabase() {
        // On a fresh install the first call runs onCreate to create the table.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RecordHistoryDao.CREATE_TABLE);
    }

    /**
     * Left empty, so raising VERSION changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
