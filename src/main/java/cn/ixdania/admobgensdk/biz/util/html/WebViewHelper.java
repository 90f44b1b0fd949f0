/*
 * Sets the per-process WebView data directory suffix on Android 9 and later, skipping empty
 * suffixes and logging any exception instead of propagating it.
 */
package cn.ixdania.admobgensdk.biz.util.html;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewHelper {

    // 设置WebView数据目录后缀（Android 9及以上）
    public static void setDataDirectorySuffix(String suffix) {
        if (Build.VERSION.SDK_INT >=28 && !TextUtils.isEmpty(suffix)) {
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }


}
