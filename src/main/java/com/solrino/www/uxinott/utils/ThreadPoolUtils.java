package com.solrino.www.uxinott.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small thread pool: corePoolSize threads kept, up to maxPoolSize, queued jobs run in order.
 */
public class ThreadPoolUtils {

    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolUtils(int corePoolSize, int maxPoolSize) {
        // With an unbounded queue, jobs wait in it once corePoolSize threads are busy. Idle
        // threads beyond the core end after 60 s.
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Stops taking jobs; queued jobs are dropped.
     */
    public void shutDown() {
        // shutdownNow also interrupts jobs that are running.
        mExecutor.shutdownNow();
    }
}
