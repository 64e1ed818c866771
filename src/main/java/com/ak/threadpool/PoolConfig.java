/*
 * Settings for building one named thread pool; the fields match ThreadPoolExecutor's constructor
 * arguments, are final, and the getters return them unchanged.
 */
package com.ak.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池配置：名字、线程数、空闲存活时间（毫秒）、任务队列和线程工厂
 */
public class PoolConfig {

    private final String name;
    private final int corePoolSize;
    private final int maximumPoolSize;
    private final long keepAliveTime;
    private final BlockingQueue<Runnable> workQueue;
    private final ThreadFactory threadFactory;

    /**
     * No argument is checked here; if the values are handed to ThreadPoolExecutor, a negative
     * size, a maximum below the core size or a null queue or factory is rejected there.
     */
    public PoolConfig(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        this.name = name;
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
        // The queue is kept by reference, not copied, so a pool built from this config uses the
        // very queue held here.
        this.workQueue = workQueue;
        this.threadFactory = threadFactory;
    }

    public String getName() {
        return name;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    /**
     * In milliseconds.
     */
    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public BlockingQueue<Runnable> getWorkQueue() {
        return workQueue;
    }

    public ThreadFactory getThreadFactory() {
        return threadFactory;
    }
}
