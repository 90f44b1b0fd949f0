/*
 * Converts bytes to uppercase hex, two digits per byte: {10, -1} gives "0AFF", and an empty array
 * gives "".
 */
package com.synedex.pushlib.util;

public class ParamsConst {

    public static String byte2hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
