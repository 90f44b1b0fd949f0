// Stand-in for ciba's com.ciba.http shared thread pool (vendor AAR, not served).
package com.ciba.http.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncThreadPoolManager {

    private static final AsyncThreadPoolManager INSTANCE = new AsyncThreadPoolManager();

    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 8, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(64), new ThreadPoolExecutor.DiscardOldestPolicy());

    public static AsyncThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
