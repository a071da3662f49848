/*
 * Static helpers over the LoginInfoTable row that stands for the logged-in user. Every method
 * first calls getCurrentUser and then reads that row, updates and saves it, or deletes it. Getters
 * return "0" and log an error when no row exists, and setters then do nothing.
 */
package com.evnevel.db;

import com.activeandroid.query.Select;
import com.ralverel.lib.utils.LogUtils;

/**
 * 描述： 用户数据库
 */
public class UserDB {
    private static final String KEY_TAG = "UserDB";
    /**
     * 将城市进行保存
     * @param city 城市
     */
    public static void saveCity(String city){
        // With no logged-in row, the city is dropped rather than stored.
        LoginInfoTable user = getCurrentUser();
        if(user != null){
            user.city = city;
            user.save();
        }
    }
    /**
     * 将天气进行保存
     * @param weather 天气id
     */
    public static void saveWeather(String weather){
        LoginInfoTable user = getCurrentUser();
        if(user != null){
            user.weather = weather;
            user.save();
        }
    }

    public static String getWeather() {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            // When the row exists but weather was never saved, this returns null, not "0".
            return user.weather;
        }
        LogUtils.e(KEY_TAG, "从数据库中获取天气失败");
        return "0";
    }


    public static String getCity() {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            return user.city;
        }
        LogUtils.e(KEY_TAG, "从数据库中获取城市失败");
        return "0";
    }

    public static String getToken() {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            return user.token;
        }
        LogUtils.e(KEY_TAG, "从数据库中获取token失败");
        return "0";
    }

    public static LoginInfoTable getCurrentUser() {
        // Picks one row whose fakerid is "0". If several match, the RANDOM() ordering makes the
        // choice arbitrary on each call, so different helpers may act on different rows.
        // executeSingle returns null when no row matches.
        return new Select().from(LoginInfoTable.class).where("fakerid = ?", "0").orderBy("RANDOM()").executeSingle();
    }

    public static boolean isLogin() {
        LoginInfoTable user = getCurrentUser();
        return user != null;
    }

    public static boolean exitLogin() {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            // Deleting the row is what logs the user out: afterwards isLogin returns false unless
            // another row with fakerid "0" remains.
            user.delete();
            return true;
        }
        return false;
    }

    public static String getUID() {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            return user.uid;
        }
        LogUtils.e(KEY_TAG, "从数据库中获取UID(力为号)失败");
        return "0";
    }

    public static boolean updateToken(String token) {
        LoginInfoTable user = getCurrentUser();
        if (user != null) {
            user.token = token;
            user.save();
            LogUtils.e(KEY_TAG,"updateToken令牌更新成功");
            return true;
        }
        return false;
    }
}
