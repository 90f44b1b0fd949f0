/*
 * Shared Digest whose encode turns space-separated base-2 tokens into characters.
 */
package com.synedex.core.tools.crypto;

public class CryptoUtils {

    public static final Digest digest = new Digest();

    public static class Digest {
        /**
         * 空格分隔的二进制串转为文本，如 "1000001 1000010" -> "AB"。
         */
        public String encode(String binary) {
            StringBuilder sb = new StringBuilder();
            // Trimming plus the empty-token check make blank input return ""; a token that is not
            // binary throws NumberFormatException.
            for (String bits : binary.trim().split("\\s+")) {
                if (!bits.isEmpty()) {
                    sb.append((char) Integer.parseInt(bits, 2));
                }
            }
            return sb.toString();
        }
    }
}
