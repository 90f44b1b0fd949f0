/*
 * Base class for objects exposed to page JavaScript. Each message string from the page is
 * delivered to onMessage.
 */
package com.bramelio.parkbees.publics.ui.view.x5webview;

import android.webkit.JavascriptInterface;

public abstract class JsBridge {
    @JavascriptInterface
    public abstract void onMessage(String message);
}
