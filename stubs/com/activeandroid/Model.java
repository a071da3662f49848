// Stand-in for ActiveAndroid's Model (com.activeandroid): a row of its class's @Table; save() inserts it or updates
// it by its Id, delete() removes it, loadFromCursor fills it from a queried row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumnFields(getClass())) {
                // Each column is cast to String here, so a non-String @Column field throws
                // ClassCastException; ActiveAndroid stores other field types by their type.
                values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = Cache.openDatabase(getClass()).insert(Cache.getTableName(getClass()), null, values);
        } else {
            Cache.openDatabase(getClass()).update(Cache.getTableName(getClass()), values, "Id = ?", new String[]{String.valueOf(mId)});
        }
    }

    public final void delete() {
        Cache.openDatabase(getClass()).delete(Cache.getTableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : Cache.getColumnFields(getClass())) {
                field.set(this, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
