/*
 * Wraps one AdContentView for WebViewPool and tracks whether it is off-window and when it last
 * left a window. The pool uses both to pick a view to reuse.
 */
package cn.ixdania.admobgensdk.biz.cache;

import android.content.Context;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.biz.widget.AdContentView;

public class WebViewHolder {

    /**
     * True before the view is first attached and after each detach, false while it is in a window;
     * the pool treats true as free.
     */
    private boolean attached = true;
    private AdContentView webView;
    private long detachTime;

    public WebViewHolder(Context context) {
        webView = new AdContentView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                attached = false;
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                attached = true;
                detachTime = System.currentTimeMillis();
            }
        };
        webView.setId(R.id.admobgensdk_web_id);
        // Starts at creation time, so a view that was never attached counts as detached since it
        // was built.
        this.detachTime = System.currentTimeMillis();
    }

    /**
     * 当前WebView未被使用时返回true 否则返回false
     *
     * @return state
     */
    boolean isAttached() {
        return attached;
    }

    /**
     * 返回 WebView  detach的时间
     *
     * @return detachTime
     */
    public long getDetachTime() {
        return detachTime;
    }

    /**
     * 返回webView
     *
     * @return AdContentView
     */
    AdContentView getWebView() {
        return webView;
    }

    /**
     * 释放资源
     */
    public void release() {
        attached = false;
        if (webView != null) {
            webView.release(true);
            webView = null;
        }
    }
}
