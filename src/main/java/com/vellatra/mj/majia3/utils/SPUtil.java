/*
 * Reads and writes the private "share_data" preferences, keeping Booleans as booleans and storing
 * every other value as text.
 */
package com.vellatra.mj.majia3.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取 share_data 中的数据
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Any non-Boolean value, numbers included, is stored as its String.valueOf text, so it
        // must be read back as a String. A null value becomes the text "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes in the background. A read right after still sees the new value in memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // The type of defaultValue picks the getter, so it must be a Boolean, a String or null.
        if (defaultValue instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultValue);
        }
        return sp(context).getString(key, (String) defaultValue);
    }
}
