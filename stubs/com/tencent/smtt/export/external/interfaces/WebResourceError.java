// Stand-in for Tencent X5: WebResourceError, handing on to the system one.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
    private final android.webkit.WebResourceError error;

    public WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public CharSequence getDescription() {
        return error.getDescription();
    }
}
