// Stand-in for Tencent X5: the X5 core's extension interface (absent with the system WebView).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
