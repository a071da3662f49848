// Stand-in for ActiveAndroid's Select (com.activeandroid.query): a query on a Model's table, its where clause
// taking the values as parameters, returning the first matching row as a model.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public class Select {
    private Class<? extends Model> mType;
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;

    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        mWhere = clause;
        mWhereArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mWhereArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        try (Cursor cursor = Cache.openDatabase(mType).query(Cache.getTableName(mType), null, mWhere, mWhereArgs, null, null, mOrderBy, "1")) {
            if (!cursor.moveToFirst()) return null;
            Model model = mType.getDeclaredConstructor().newInstance();
            model.loadFromCursor(cursor);
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
