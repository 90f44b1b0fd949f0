/*
 * One shared wrapper over the "e_push_config" preferences. init must run before any save or read,
 * since prefs is null until then; calling init again rebinds to the same file.
 */
package com.synedex.epark.eproviderlib.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送配置的键值存储。
 */
public class SPHelper {

    private static final SPHelper instance = new SPHelper();
    private SharedPreferences prefs;

    public static SPHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("e_push_config", Context.MODE_PRIVATE);
    }

    /**
     * These overloads take boxed parameters, so a null Integer, Boolean or Long throws
     * NullPointerException on unboxing.
     */
    public void save(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * A null String removes the key, because SharedPreferences treats putString(key, null) as a
     * removal.
     */
    public void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void save(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void save(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
