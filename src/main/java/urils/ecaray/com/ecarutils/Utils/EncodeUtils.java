/*
 * Decodes percent-encoded UTF-8 text; on a malformed escape such as "%zz" the input is returned
 * unchanged.
 */
package urils.ecaray.com.ecarutils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EncodeUtils {

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
