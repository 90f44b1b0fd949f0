package zalverio.library.util;

import com.google.a.a.a.a.a.a_2;

import java.lang.reflect.Method;

public class SystemPropertyUtil {
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[] { String.class, String.class });
            return (String)method.invoke(clazz, new Object[] { key, defaultValue });
        }catch (Throwable e) {
            a_2.b(e);
        }
        return defaultValue;
    }
}
