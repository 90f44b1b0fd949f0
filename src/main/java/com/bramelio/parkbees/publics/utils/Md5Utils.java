/*
 * MD5-hashes data into lowercase hex text in several ways, each giving 32 characters for a
 * successful digest. The methods differ in input type, return type and how a failure is reported:
 * a null result, a printed stack trace or a thrown exception.
 */
package com.bramelio.parkbees.publics.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Md5Utils {
    private static final String[] HEX_DIGITS = {"0", "1", "2",
            "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private static String bytesToHex(byte[] byteArray) {
        StringBuilder resultSb = new StringBuilder();
        for (byte aByteArray : byteArray) {
            resultSb.append(byteToHex(aByteArray));
        }
        return resultSb.toString();
    }
    /**
     * Returns null, with nothing logged, if the digest cannot be computed.
     */
    public static String md5Hex(byte[] data) {
        String result = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(data);
            byte[] datas = md.digest();
            char[] temp = new char[datas.length * 2];
            int k = 0;
            for (byte byte0 : datas) {
                // byte0 is sign-extended to int, so masking after the shift keeps only the high
                // nibble. For 0xAA (-86) the high nibble is 0xA and the low nibble 0xA, giving
                // "aa".
                temp[k++] = hexDigits[byte0 >>> 4 & 0xf];
                temp[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(temp);

        } catch (Exception e) {
        }
        return result;
    }
    private static String byteToHex(byte byteValue) {
        int value = byteValue;
        if (value < 0) {
            value += 256;
        }
        int i1 = value / 16;
        int i2 = value % 16;
        return HEX_DIGITS[i1] + HEX_DIGITS[i2];
    }
    /**
     * Returns null when hashing fails, because the buffer is only created after the digest
     * succeeds; md5 calls toString on this result.
     */
    public static StringBuffer md5Buffer(String pwd) {
        MessageDigest messageDigest;
        StringBuffer stringBuffer = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(pwd.getBytes());

            byte[] bytes = messageDigest.digest();
            stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                int tempInt = b;
                if (tempInt < 0) {
                    tempInt += 256;
                }
                // toHexString drops the leading zero, so 5 alone would give "5". The padding makes
                // it "05" and keeps two characters per byte.
                if (tempInt < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(tempInt));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
         }
        return stringBuffer;
    }
    /**
     * Unlike the other methods, this one declares NoSuchAlgorithmException for the caller to
     * handle. 0xFF & byte turns -1 into 255 before hex conversion, and a short result such as "5"
     * is padded to "05".
     */
    public static String md5String(String s) throws NoSuchAlgorithmException {
        //Create MD5 Hash
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() < 2) hexString.append(0);
            hexString.append(hex);
        }

        return hexString.toString();
    }
    public static String md5(String pwd) {
        return md5Buffer(pwd).toString();
    }
}
