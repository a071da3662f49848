package com.evnevel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevel.model.RunHistoryModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Run records kept on the device, one row per record keyed by its db_id (dateline + uid). The
 * record itself is stored as JSON; is_sycn has a column of its own: "1" while the record still
 * has to be sent to the server, "0" once it is there.
 */
public class RecordHistoryDao {
    private static final String TABLE = "record_history";
    public static final String CREATE_TABLE = "create table " + TABLE
            + " (db_id text primary key, uid text, is_sycn text, record text)";
    private static RecordHistoryDao instance;
    private final Gson gson = new Gson();

    public static synchronized RecordHistoryDao getInstance() {
        if (instance == null) {
            instance = new RecordHistoryDao();
        }
        return instance;
    }

    public void insert(SQLiteDatabase db, RunHistoryModel model) {
        ContentValues values = new ContentValues();
        values.put("db_id", model.getDb_id());
        values.put("uid", model.getUid());
        values.put("is_sycn", model.getIs_sycn());
        values.put("record", gson.toJson(model));
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record with this db_id, or null. */
    public RunHistoryModel getKey(SQLiteDatabase db, String dbId) {
        List<RunHistoryModel> list = query(db, "db_id = ?", dbId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The records of this user. */
    public List<RunHistoryModel> getList(SQLiteDatabase db, String uid) {
        return query(db, "uid = ?", uid);
    }

    /** Marks the record with this db_id as sent to the server. */
    public void updateRun(SQLiteDatabase db, String dbId) {
        markSent(db, "db_id = ?", dbId);
    }

    /** Marks all records of this user as sent to the server. */
    public void updateData(SQLiteDatabase db, String uid) {
        markSent(db, "uid = ?", uid);
    }

    public void deleteDataById(SQLiteDatabase db, String dbId) {
        db.delete(TABLE, "db_id = ?", new String[]{dbId});
    }

    private void markSent(SQLiteDatabase db, String where, String arg) {
        ContentValues values = new ContentValues();
        values.put("is_sycn", "0");
        db.update(TABLE, values, where, new String[]{arg});
    }

    private List<RunHistoryModel> query(SQLiteDatabase db, String where, String arg) {
        List<RunHistoryModel> list = new ArrayList<RunHistoryModel>();
        Cursor cursor = db.query(TABLE, new String[]{"is_sycn", "record"}, where, new String[]{arg}, null, null, "db_id");
        try {
            while (cursor.moveToNext()) {
                RunHistoryModel model = gson.fromJson(cursor.getString(1), RunHistoryModel.class);
                model.setIs_sycn(cursor.getString(0));
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
