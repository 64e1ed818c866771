/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and otherwise creates
 * new ones without a limit.
 */
package com.pelraria.lib.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool of background threads for short work off the main thread.
 */
public class ThreadPoolUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "lib-pool-" + count.incrementAndGet());
            // Daemon threads don't keep the JVM alive, and the counter names them lib-pool-1,
            // lib-pool-2 and so on.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
