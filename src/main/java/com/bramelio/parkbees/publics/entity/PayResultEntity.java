/*
 * Wraps the raw key/value result map that a payment SDK returns. Only the resultStatus, result and
 * memo keys are copied into fields, and toString prints those three.
 */
package com.bramelio.parkbees.publics.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付信息返回实体
 */
public class PayResultEntity {

    public String resultStatus;
    public String result;
    public String memo;


    public PayResultEntity(Map<String, String> rawResult) {
        // A null map leaves all three fields null rather than failing.
        if (rawResult == null) {
            return;
        }

        // Keys are matched exactly, other keys are ignored, and a missing key leaves its field
        // null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }


    }

    @Override
    public String toString() {
        return "PayResultEntity [resultStatus=" + resultStatus + ", result="
                + result + ", memo=" + memo + "]";
    }

    /**
     * This returns the text between "key={" and the last "}" in content. For example, with content
     * "memo={ok}" and key "memo", it returns "ok".
     */
    private String gatValue(String content, String key) {
        String prefCodeStr = key + "={";
        int start = content.indexOf(prefCodeStr);
        String value = content.substring(start + prefCodeStr.length(),
                content.lastIndexOf("}"));
        return value;
    }


}
