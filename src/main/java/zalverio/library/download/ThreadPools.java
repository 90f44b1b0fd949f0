/*
 * Holds one lazily created, process-wide ExecutorPool used to run background tasks such as package
 * checks.
 */
package zalverio.library.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static volatile ExecutorPool instance;

    /**
     * Double-checked locking on a volatile field creates the pool at most once. The thread count
     * is twice the CPU count plus one, so 4 CPUs give 9 threads.
     */
    public static ExecutorPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    int core = cpuNum * 2 + 1;
                    System.out.println("cpu num:" + cpuNum);
                    instance = new ExecutorPool(core, core, 0);
                }
            }
        }
        return instance;
    }

    public static class ExecutorPool {

        private ThreadPoolExecutor executorPool;

        private int corePoolSize;

        private int maxPoolSize;

        private long keepAliveTime;

        private ExecutorPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * The executor is built on first use, and null runnables are ignored. Core and max sizes
         * are equal, so the pool is fixed in size. Because the deque is unbounded, tasks queue
         * rather than spawn extra threads, and AbortPolicy never finds the queue full.
         */
        public void execute(Runnable run) {
            if (run != null) {
                if (executorPool == null) {
                    executorPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }

                executorPool.execute(run);
            }
        }
    }

}
