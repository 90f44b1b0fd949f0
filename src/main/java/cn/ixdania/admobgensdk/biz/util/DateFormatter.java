/*
 * Returns today's date as yyyy-MM-dd in the device's default time zone, using US-locale digits.
 */
package cn.ixdania.admobgensdk.biz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
