/*
 * Supplies a single shared IExtFunction whose md5 returns the MD5 digest of a string's UTF-8 bytes
 * as lower-case hex.
 */
package zalverio.library.manager;

import com.ciba.common.iinterface.IExtFunction;

import java.security.MessageDigest;

public class SignProvider {

    private static final SignProvider INSTANCE = new SignProvider();

    private final IExtFunction function = new IExtFunction() {
        @Override
        public String md5(String str) {
            try {
                byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Masking with 0xFF prints negative bytes as two digits (byte -1 prints "ff"),
                    // so every successful result is 32 characters long.
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure, including a null input, returns an empty string.
                return "";
            }
        }
    };

    public static SignProvider getInstance() {
        return INSTANCE;
    }

    public IExtFunction getFunction() {
        return function;
    }
}
