/*
 * Forwards the string parts and the caller's builder to DensityUtils.concat and returns its
 * result.
 */
package com.bramelio.parkbees.publics.utils;

public class StringConcatUtils {

    public static String concat(StringBuilder sb, String... parts) {
        return DensityUtils.concat(sb, (Object[]) parts);
    }
}
