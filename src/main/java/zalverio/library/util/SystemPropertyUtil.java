/*
 * Reads an Android system property by reflection on the hidden SystemProperties.get(String,
 * String). It returns defaultValue if the class or method cannot be found or the call throws.
 */
package zalverio.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[] { String.class, String.class });
            // get is static, so the receiver passed to invoke is ignored.
            return (String)method.invoke(clazz, new Object[] { key, defaultValue });
        }catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return defaultValue;
    }
}
