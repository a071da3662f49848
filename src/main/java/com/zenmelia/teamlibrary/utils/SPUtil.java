/*
 * Reads and writes values in one private SharedPreferences file through the application instance,
 * so callers need no Context. Objects are Java-serialized, Base64-encoded and stored as strings.
 * The primitive getters return 0, 0 or false for a missing key, so a missing key looks the same as
 * a stored zero or false. Writes use apply(), which updates memory at once and saves to disk in
 * the background.
 */
package com.zenmelia.teamlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.teamlibrary.ApplicationEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Description:SharedPreferences存储；对象以序列化后的Base64字符串保存，保存null即删除
 */
public class SPUtil {
    private static final String NAME = "zenmelia_share";

    private static SharedPreferences getShare() {
        return ApplicationEx.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveObjectToShare(String key, Object object) {
        if (object == null) {
            getShare().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object and everything it references must be Serializable; otherwise the
            // IOException resurfaces as a RuntimeException.
            out.writeObject(object);
            out.close();
            // Base64.DEFAULT inserts line breaks, and getObjectFromShare decodes with the same
            // flag.
            getShare().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // 没有保存或无法读回时返回null
    public static Object getObjectFromShare(String key) {
        String value = getShare().getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                // Runs even when readObject throws, so the stream is always closed.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveString(String key, String value) {
        getShare().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // Returns null for a key that was never saved.
        return getShare().getString(key, null);
    }

    public static void saveInt(String key, int value) {
        getShare().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getShare().getInt(key, 0);
    }

    public static void saveFloat(String key, float value) {
        getShare().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key) {
        return getShare().getFloat(key, 0);
    }

    public static void saveboolean(String key, boolean value) {
        getShare().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getShare().getBoolean(key, false);
    }
}
