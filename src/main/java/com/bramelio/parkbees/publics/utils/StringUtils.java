/*
 * Holds string helpers: concat forwards to DensityUtils.concat, and formatPrice reuses a caller's
 * builder for price text.
 */
package com.bramelio.parkbees.publics.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String concat(StringBuilder sb, String... parts) {
        return DensityUtils.concat(sb, (Object[]) parts);
    }

    /**
     * Clears sb first, so its old contents are lost. Null or empty input gives "0.00"; any other
     * text, such as "12.5", is returned as is, not reformatted.
     */
    public static String formatPrice(StringBuilder sb, String price) {
        sb.setLength(0);
        return sb.append(TextUtils.isEmpty(price) ? "0.00" : price).toString();
    }
}
