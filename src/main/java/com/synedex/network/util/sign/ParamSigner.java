/*
 * Signs a sorted parameter map in place and can URL-encode it for sending.
 */
package com.synedex.network.util.sign;

import com.synedex.core.http.util.AppSettings;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：sign = MD5( 按 key 升序、值非空且 key != "sign" 的 "key=value" 用 "&" 连接 + AppSettings.appKey )，
 * 32 位小写十六进制，UTF-8，对未编码的原值计算。
 * 例：{a=1, b=, c=x} 与 appKey K -> md5("a=1&c=x" + "K")。
 */
public class ParamSigner {

    /**
     * The order of steps matters: ve is added before signing so the signature covers it, and
     * encoding happens after signing. With isSign false, the sign key is still present but empty.
     * The same map is changed and returned.
     */
    public static TreeMap<String, String> sign(TreeMap<String, String> params, boolean encode, boolean isSign, boolean isNeedVe) {
        if (isNeedVe) {
            params.put("ve", "2");
        }
        params.put("sign", isSign ? md5(joinForSign(params) + AppSettings.appKey) : "");
        if (encode) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values become "" here, after signing has already skipped them.
                    entry.setValue(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String joinForSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Skipping sign stops a map that already carries a signature from changing the result.
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x restores leading zeros, so a digest
            // starting with byte 0x0a prints as "0a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
