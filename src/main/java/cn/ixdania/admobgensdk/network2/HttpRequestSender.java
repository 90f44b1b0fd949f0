/*
 * Lazily created process-wide sender that issues asynchronous HTTP GET requests. It uses one
 * AsyncHttpClient running on its own bounded thread pool, with 5-second connect and read timeouts.
 */
package cn.ixdania.admobgensdk.network2;

import com.ciba.http.client.AsyncHttpClient;
import com.ciba.http.listener.HttpListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpRequestSender {

    private static HttpRequestSender instance = null;

    /**
     * Keeps two core threads and grows to at most ten, with idle extra threads ending after 20
     * seconds. The queue holds 16 tasks; when it is full and all ten threads are busy, the oldest
     * queued request is dropped to admit the new one.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 10, 20L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(16),
    new ThreadPoolExecutor.DiscardOldestPolicy());

    private final AsyncHttpClient mAsyncHttpClient;

    private HttpRequestSender() {

        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.setThreadPool(threadPool);
        mAsyncHttpClient.setConnectTimeout(5000);
        mAsyncHttpClient.setReadTimeout(5000);

    }

    public static HttpRequestSender getInstance() {
        if (null == instance) {
            synchronized (HttpRequestSender.class) {
                if (null == instance) {
                    instance = new HttpRequestSender();
                }
            }
        }
        return instance;
    }

    public void get(String url, Map<String, String> params, HttpListener httpListener) {

        // A null parameter map becomes an empty one, so the client always receives a map.
        if (null == params) {
            params = new HashMap<>();
        }

        mAsyncHttpClient.get(url, params, httpListener);
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
