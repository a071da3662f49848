/*
 * Stores the logged-in account in the login table and reads single fields back from it. Adding a
 * user inserts a row, the setters update one column in every row, the getters return that column
 * from the last row scanned, and exitLogin deletes all rows so isLogin turns false. Each method
 * gets the database from the shared helper and closes it before returning.
 */
package com.evnevel.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnevel.db.DbHelper;
import com.evnevel.db.LoginSchema.LoginTable;

/**
 * 处理登录数据库的访问
 */

public class LoginDao {
    /*登陆类型*/
    public static final String LOGIN_TYPE_NORMAL = "normal", LOGIN_TYPE_SPECIAL = "special";

    /**
     * 添加普通密码登录账号
     *
     * @param userName  用户名
     * @param password  密码
     * @param token     token
     * @param uid       用户秘钥
     * @param loginType 用户登录方式
     */
    public static void addUser(String userName, String password, String token, String uid, String loginType, String expires) {
        // A normal-login row fills only name, password, token, uid, type and expiry; the
        // third-party columns stay null.
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LoginTable.Col.USER_NAME, userName);
        values.put(LoginTable.Col.PASSWORD, password);
        values.put(LoginTable.Col.TOKEN, token);
        values.put(LoginTable.Col.UID, uid);
        values.put(LoginTable.Col.LOGIN_TYPE, loginType);
        values.put(LoginTable.Col.EXPIRES, expires);
        // Insert does not remove earlier rows, so calling addUser twice leaves two rows, and
        // getRowValue then returns whichever row the cursor visits last.
        db.insert(LoginTable.NAME, null, values);
        // Closing here is balanced by the next getWritableDatabase call, which reopens the
        // database through the shared helper.
        db.close();
    }

    /**
     * 添加第三方登录账号
     *
     * @param userId       //第三方ID
     * @param userName     //第三方名称
     * @param token        //token
     * @param headUrl      //头像
     * @param unionId      //unionId
     * @param platformName //平台名称（微信，qq等）
     * @param loginType    //登录类型
     */
    public static void addUser(String userId, String userName, String token, String uid, String headUrl, String unionId,
                               String platformName, String loginType, String expires) {
        // A third-party row stores the name in THIRD_NAME rather than USER_NAME and leaves
        // password and city empty.
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LoginTable.Col.USER_ID, userId);
        values.put(LoginTable.Col.THIRD_NAME, userName);
        values.put(LoginTable.Col.TOKEN, token);
        values.put(LoginTable.Col.UID, uid);
        values.put(LoginTable.Col.HEAD_URL, headUrl);
        values.put(LoginTable.Col.UNION_ID, unionId);
        values.put(LoginTable.Col.PLATFORM_NAME, platformName);
        values.put(LoginTable.Col.LOGIN_TYPE, loginType);
        values.put(LoginTable.Col.EXPIRES, expires);
        db.insert(LoginTable.NAME, null, values);
        db.close();
    }

    public static void saveCity(String city) {
        setRowValue(LoginTable.Col.CITY, city);
    }

    /**
     * The update has no WHERE clause, so every row changes; on an empty table nothing is written
     * and the value is lost.
     */
    private static void setRowValue(String key, String value) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(key, value);
        db.update(LoginTable.NAME, values, null, null);
        db.close();
    }

    public static String getUserName() {
        return getRowValue(LoginTable.Col.USER_NAME);
    }

    public static String getPassword() {
        return getRowValue(LoginTable.Col.PASSWORD);
    }

    public static String getPlatformName() {
        return getRowValue(LoginTable.Col.PLATFORM_NAME);
    }

    public static String getUserId() {
        return getRowValue(LoginTable.Col.USER_ID);
    }

    public static String getThirdName() {
        return getRowValue(LoginTable.Col.THIRD_NAME);
    }

    public static String getUnionid() {
        return getRowValue(LoginTable.Col.UNION_ID);
    }

    public static String getheadUrl() {
        return getRowValue(LoginTable.Col.HEAD_URL);
    }

    public static String getCity() {
        return getRowValue(LoginTable.Col.CITY);
    }

    public static void saveWeather(String weather) {
        setRowValue(LoginTable.Col.WEATHER, weather);

    }

    public static String getWeather() {
        return getRowValue(LoginTable.Col.WEATHER);
    }


    public static String getToken() {
        return getRowValue(LoginTable.Col.TOKEN);
    }

    public static String getExpires() {
        return getRowValue(LoginTable.Col.EXPIRES);
    }

    /**
     * 判断用户是否登录
     *
     * @return true已经登录，false未登录
     */
    public static boolean isLogin() {
        // Counts all rows; any row at all, of either login type, counts as logged in.
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query(LoginTable.NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * 退出登录，清楚登陆表
     */
    public static void exitLogin() {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        db.delete(LoginTable.NAME, null, null);
        db.close();
    }

    public static String getUID() {
        return getRowValue(LoginTable.Col.UID);
    }

    public static String getLoginType() {
        return getRowValue(LoginTable.Col.LOGIN_TYPE);
    }

    /**
     * Returns "" when the table has no rows; otherwise the loop walks every row and keeps the last
     * one's value, which is null if that column was never set.
     */
    private static String getRowValue(String coloume) {
        String result = "";
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query(LoginTable.NAME, new String[]{coloume}, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex(coloume));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * @param token 更新token以及对应过期时间
     * @param durableSecond 有效时间
     */
    public static void updateToken(String token, String durableSecond) {
        setRowValue(LoginTable.Col.TOKEN, token);
        // durableSecond is in seconds; Long.valueOf throws on null or non-numeric text, and by
        // then the token has already been saved.
        long expires = Long.valueOf(durableSecond);
        long nowTime = System.currentTimeMillis();
        // Example: 7200 seconds with now at 1,000,000 ms gives 1,000,000 + 7,200,000 = 8,200,000,
        // an absolute expiry in epoch milliseconds stored as text.
        expires = nowTime+expires*1000;
        setRowValue(LoginTable.Col.EXPIRES, expires+"");
    }

}
