// Stand-in for Tencent X5: ValueCallback, the system one.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
