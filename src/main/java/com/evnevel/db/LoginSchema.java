/*
 * Names the login table and its columns and builds the CREATE TABLE statement that DbHelper runs;
 * LoginDao reads and writes through the same column names.
 */
package com.evnevel.db;

/**
 * 登陆表结构
 */
public final class LoginSchema {

    /**
     * 表名
     */
    public static final class LoginTable {
        public static final String NAME = "tb_Login";

        /**
         * 字段
         */
        public static final class Col {
            /**
             * These names are used both in getTableSql and as ContentValues keys, so renaming one
             * changes the schema and every read or write of that column together.
             */
            public static final String
                    USER_NAME = "user_name",
                    PASSWORD = "password",
                    PLATFORM_NAME = "platform_name",
                    USER_ID = "user_id",
                    THIRD_NAME = "third_name",
                    UNION_ID = "union_id",
                    HEAD_URL = "head_url",
                    UID = "uid",
                    CITY = "city",
                    TOKEN = "token",
                    LOGIN_TYPE = "login_type",
                    EXPIRES = "expires",
                    /*用户登陆之后返回的天气*/
            WEATHER = "weather";
        }
    }

    /**
     * 获取建表Sql语句
     *
     * @return sql
     */
    public static String getTableSql() {
        // Columns are declared without types, which SQLite accepts; _id is the only typed,
        // auto-incremented key, and the column order here need not match the Col order.
        return "create table " + LoginTable.NAME
                + "( _id integer primary key autoincrement,"
                + LoginTable.Col.USER_NAME + "," + LoginTable.Col.PASSWORD + ","
                + LoginTable.Col.TOKEN + "," + LoginTable.Col.UID + ","
                + LoginTable.Col.CITY + "," +LoginTable.Col.WEATHER+","+ LoginTable.Col.LOGIN_TYPE + ","
                + LoginTable.Col.HEAD_URL + "," + LoginTable.Col.PLATFORM_NAME + ","
                + LoginTable.Col.UNION_ID + "," + LoginTable.Col.USER_ID + ","
                + LoginTable.Col.THIRD_NAME + "," + LoginTable.Col.EXPIRES + ")";
    }

}
