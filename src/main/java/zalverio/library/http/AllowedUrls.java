/*
 * Tells whether a URL contains one of a fixed set of allowed host fragments.
 */
package zalverio.library.http;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class AllowedUrls {
    private static final Pattern allowedPattern = Pattern.compile("(thefatherofsalmon|hybrid\\.vivo\\.com|//hapjs.org/|\\.hapjs.org|statres\\.quickapp\\.cn)");

    public static boolean matchesAllowed(String url) {
        // find() matches anywhere in the string, so a fragment in the path or query also counts.
        // Null or empty input returns false.
        return !TextUtils.isEmpty(url) && allowedPattern != null ? allowedPattern.matcher(url).find() : false;
    }
}
