/*
 * Builds an ampersand-joined query string from key-value pairs and raw fragments, in the order
 * they are added.
 */
package com.bramelio.parkbees.publics.applet.launch;

import android.text.TextUtils;

public class ParamBuilder {
    private final StringBuilder query = new StringBuilder();

    public ParamBuilder put(String key, String value) {
        // A null key or value skips the pair. Values are appended as given, with no URL encoding;
        // for example, put("a","1").put("b","2") gives a=1&b=2.
        if (key == null || value == null) return this;
        if (query.length() > 0) query.append('&');
        query.append(key).append('=').append(value);
        return this;
    }

    public ParamBuilder append(String rawQuery) {
        if (TextUtils.isEmpty(rawQuery)) return this;
        // No separator is added before a fragment that already starts with &. Other leading or
        // trailing characters are kept as they are.
        if (query.length() > 0 && !rawQuery.startsWith("&")) query.append('&');
        query.append(rawQuery);
        return this;
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
