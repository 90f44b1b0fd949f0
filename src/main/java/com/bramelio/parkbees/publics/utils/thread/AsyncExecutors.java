/*
 * Holds two process-wide executors, both created when the class loads: a two-thread pool for tasks
 * that may run in parallel, and a single-thread executor that runs its tasks one at a time in the
 * order they were submitted. Nothing here shuts either one down, and getPool hands out the same
 * shared pool.
 */
package com.bramelio.parkbees.publics.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AsyncExecutors {

    private static final int POOL_SIZE = 2;
    private static final String TAG = AsyncExecutors.class.getSimpleName();
    private static final Executor fixedPool = Executors.newFixedThreadPool(POOL_SIZE, new PriorityThreadFactory());
    /**
     * Serial tasks never overlap each other, but they can run alongside pool tasks.
     */
    private static final Executor serialExecutor = Executors.newSingleThreadExecutor();

    private AsyncExecutors() {
    }


    public static void executeOnPool(Runnable runnable) {
        execute(fixedPool, runnable);
    }

    public static void executeSerial(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    public static Executor getPool() {
        return fixedPool;
    }

    public static void execute(Executor executor, Runnable runnable) {
        executor.execute(runnable);
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable);
            // slightly below normal priority
            t.setPriority(4);
            return t;
        }
    }
}
