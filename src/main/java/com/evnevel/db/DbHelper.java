/*
 * Creates the SQLite database that holds the login table and hands out one shared helper built on
 * the application context; an upgrade drops that table and rebuilds it, so any stored login is
 * lost.
 */
package com.evnevel.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnevel.ZenmeLiaApplication;
import com.evnevel.db.LoginSchema.LoginTable;

/**
 * 表帮助器，建库帮助器
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "evnevelBase.db";
    private static final int VERSION = 1;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * makes that single construction thread-safe.
     */
    private static class HolderClass {
        @SuppressLint("StaticFieldLeak")
        private static final DbHelper dbHelper = new DbHelper(ZenmeLiaApplication.getInstance());
    }

    //静态内部类的方式获取安全的单例
    public static DbHelper getInstance() {
        return HolderClass.dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //登录表初始化
        db.execSQL(LoginSchema.getTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + LoginTable.NAME);
        onCreate(db);
    }
}
