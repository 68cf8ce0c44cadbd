/*
 * Wraps one private SharedPreferences file named "config" for typed reads and writes. Each call
 * fetches the preferences from the given context, and each put commits immediately.
 */
package com.dranorel.meilingge.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SPManager {

    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously, so the caller blocks until the write finishes; its
        // success flag is ignored.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 没有保存过时返回null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned only when the key was never stored.
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回-1（"light"未设置即白天模式）
     */
    public static int getInt(Context context, String key) {
        // Unlike getBoolean and getString, this getter takes no caller-supplied default.
        return getSp(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    /**
     * 统计用的vid（login/useapp返回）
     */
    public static String getVid(Context context) {
        // Reads the "vid" key through getString, so it returns null until a value has been stored.
        return getString(context, "vid");
    }
}
