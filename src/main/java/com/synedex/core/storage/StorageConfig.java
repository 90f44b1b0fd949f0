/*
 * Persists the login values u, t and v and the server time ts in a private preferences file. Each
 * getInstance call builds a fresh wrapper over the same file, so all instances share state, and
 * the application context is used so no activity is retained. The response converter feeds save,
 * reads return "" when a value is unset, and several getters are aliases for u or v.
 */
package com.synedex.core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录凭据 u（会员id）、t、v 和服务器时间 ts 的存储。
 */
public class StorageConfig {

    private static final String KEY_U = "u";
    private static final String KEY_T = "t";
    private static final String KEY_V = "v";
    private static final String KEY_TS = "ts";
    private final SharedPreferences prefs;

    private StorageConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("storage_config", Context.MODE_PRIVATE);
    }

    public static StorageConfig getInstance(Context context) {
        return new StorageConfig(context);
    }

    public static StorageConfig from(Context context) {
        return getInstance(context);
    }

    public static StorageConfig get(Context context) {
        return getInstance(context);
    }

    /**
     * 保存响应中带回的非空凭据。
     */
    public void save(String u, String t, String v, long ts) {
        // Empty strings and a non-positive ts are skipped, so a response that lacks a field keeps
        // the stored value: save("42", "", null, 0) changes only u.
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(u)) editor.putString(KEY_U, u);
        if (!TextUtils.isEmpty(t)) editor.putString(KEY_T, t);
        if (!TextUtils.isEmpty(v)) editor.putString(KEY_V, v);
        if (ts > 0) editor.putLong(KEY_TS, ts);
        editor.apply();
    }

    public String getUValue() {
        return prefs.getString(KEY_U, "");
    }

    public String getMebId() {
        return getUValue();
    }

    public String getUserId() {
        return getUValue();
    }

    public String getMemberId() {
        return getUValue();
    }

    public String getUserParam() {
        return getUValue();
    }

    public String getTValue() {
        return prefs.getString(KEY_T, "");
    }

    public String getVValue() {
        return prefs.getString(KEY_V, "");
    }

    public String getVersionParam() {
        return getVValue();
    }

    /**
     * Unlike save, these setters write whatever they receive, so an empty value replaces the
     * stored one.
     */
    public void setLoginAccount(String u) {
        prefs.edit().putString(KEY_U, u).apply();
    }

    public void setLoginToken(String t) {
        prefs.edit().putString(KEY_T, t).apply();
    }

    public void setLoginKey(String v) {
        prefs.edit().putString(KEY_V, v).apply();
    }
}
