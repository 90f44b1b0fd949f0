/*
 * Stores and reads values in one private SharedPreferences file chosen by name. On write, the
 * typed accessor is picked from the runtime class of the value; on read, it is picked from the
 * requested class. put and get must use matching types for the same key.
 */
package com.bramelio.parkbees.publics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float keep their type. Anything else is stored as its string
     * form; for example, a Double 2.5 becomes "2.5" and must be read back as String. A null value
     * goes to putString, which removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        // apply updates memory now and writes to disk in the background, so the value can be read
        // back at once.
        editor.apply();
    }

    /**
     * defaultValue must have the requested boxed type. A null default for Boolean, Integer, Long
     * or Float throws on unboxing, and a mismatched one throws ClassCastException. Any other type
     * is read as a String.
     */
    public Object get(String key, Class<?> type, Object defaultValue) {
        if (type == Boolean.class) return sp.getBoolean(key, (Boolean) defaultValue);
        if (type == Integer.class) return sp.getInt(key, (Integer) defaultValue);
        if (type == Long.class) return sp.getLong(key, (Long) defaultValue);
        if (type == Float.class) return sp.getFloat(key, (Float) defaultValue);
        return sp.getString(key, (String) defaultValue);
    }
}
