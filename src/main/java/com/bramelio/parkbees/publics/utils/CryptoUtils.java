/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as NO_WRAP Base64. The key
 * comes from the parkbees.crypto.key system property, or a built-in fallback when that property is
 * unset. encode returns a lowercase hex MD5 digest instead. Encrypt and decrypt must see the same
 * key bytes. Both return null for null input and an empty string on any failure.
 */
package com.bramelio.parkbees.publics.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String KEY = System.getProperty("parkbees.crypto.key", "ParkBeesCryptKey");

    public static String encrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long;
            // otherwise init throws and the caller gets an empty string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x keeps leading zeros, so the 16-byte digest always becomes 32 characters.
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
