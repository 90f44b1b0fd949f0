/*
 * Process-wide pool of ad WebViews, grouped by ad key and created lazily by getInstance. obtain
 * returns the view already inside the requested parent if there is one. Otherwise it creates a new
 * view while the key's list is under capacity, or, once the list is full, reuses the free view
 * that detached longest ago. recycle releases and drops all views of a key, and both methods are
 * synchronized on the pool.
 */
package cn.ixdania.admobgensdk.biz.cache;

import android.content.Context;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.biz.widget.AdContentView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewPool {

    private static WebViewPool instance;
    /**
     * A key's list is created on its first obtain and removed only by recycle.
     */
    private Map<String, List<WebViewHolder>> cache = new HashMap<>();

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    private WebViewPool() {
    }

    public synchronized AdContentView obtain(Context context, String key, int capacity, boolean wrapContent,
                                             ViewGroup parent, boolean isSplash) {
        // A missing key, context or parent returns null without touching the cache.
        if (key == null || context == null || parent == null) {
            return null;
        }
        AdContentView view;
        List<WebViewHolder> list = cache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(key, list);
        }
        // Under capacity, each call creates a new view unless one already sits in this parent. For
        // example, with capacity 3 and two pooled views in other parents, a third view is made.
        if (list.size() < capacity) {
            for (int i = 0; i < list.size(); i++) {
                WebViewHolder holder = list.get(i);
                if (holder != null && holder.getWebView() != null) {
                    view = holder.getWebView();
                    if (view != null && view.getParent() != null && view.getParent() == parent) {
                        return view;
                    }
                }
            }
            WebViewHolder holder = createHolder(context, wrapContent, isSplash);
            list.add(holder);
            view = holder.getWebView();
        } else {
            WebViewHolder oldest = null;
            long time = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                WebViewHolder holder = list.get(i);
                if (holder != null && holder.getWebView() != null) {
                    view = holder.getWebView();
                    if (view != null && view.getParent() != null && view.getParent() == parent) {
                        return view;
                    }
                    // 选择上一个使用此webview的滑出parent的架空时间最长的webview
                    if (holder.isAttached() && holder.getDetachTime() < time) {
                        time = holder.getDetachTime();
                        oldest = holder;
                    }
                }
            }
            // 表示本次缓存满了。而且都存在别的幕后加载
            if (oldest == null) {
                // 这里如果不判空的话直接返回当前选中的
                oldest = createHolder(context, wrapContent, isSplash);
                // When every pooled view is in use the list grows past capacity, so capacity
                // limits reuse rather than the list size.
                list.add(oldest);
            }
            view = oldest.getWebView();
        }
        return view;
    }

    /**
     * 回收webview资源
     *
     * @param key key
     */
    public synchronized void recycle(String key) {
        try {
            List<WebViewHolder> list = cache.get(key);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    WebViewHolder holder = list.get(i);
                    // Each view is released and the list removed, so a later obtain for the key
                    // starts empty.
                    holder.release();
                }
                list.clear();
                cache.remove(key);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 创建WebViewholder
     *
     * @param context  context
     * @param wrap     wrap
     * @param isSplash isSplash
     * @return WebViewHolder
     */
    private WebViewHolder createHolder(Context context, boolean wrap, boolean isSplash) {
        // The application context is used, so the view's context is the application rather than
        // the caller's activity.
        WebViewHolder holder = new WebViewHolder(context.getApplicationContext());
        if (holder.getWebView() != null) {
            if (isSplash) {
                try {
                    holder.getWebView().setBackgroundColor(0);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // wrap true gives MATCH_PARENT height and false gives WRAP_CONTENT height; the width
            // is MATCH_PARENT in both cases.
            if (wrap) {
                holder.getWebView().setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                holder.getWebView().setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return holder;
    }
}
