/*
 * Turns a string into the lowercase hex MD5 digest of its default-charset bytes (32 characters),
 * or null when anything fails.
 */
package cn.ixdania.admobgensdk.util;

import java.security.MessageDigest;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DigestUtil {

    // 计算摘要并以小写十六进制字符串返回，失败时返回null
    public static String digestHex(String msg) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = digest.digest(msg.getBytes());
            StringBuilder hexVal = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking turns a signed byte such as -1 into 255, so the hex is ff rather than
                // ffffffff; single digits such as 5 are padded to 05 below.
                int val = (digestBytes[i]) & 0xFF;
                String hex = Integer.toHexString(val);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                hexVal.append(hex);
            }
            result = hexVal.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

}
