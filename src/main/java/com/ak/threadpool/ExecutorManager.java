/*
 * Keeps a name-keyed registry of thread pools: addPool builds a NamedThreadPoolExecutor from a
 * PoolConfig and stores it under the config's name, and getPool returns the pool stored under a
 * given name. Both methods lock on the class object rather than on the instance, so a lookup never
 * interleaves with a registration, and that lock is shared by every instance of the class.
 */
package com.ak.threadpool;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ExecutorManager implements ExecutorRegistry {

    private Map<String, ThreadPoolExecutor> pools = new ConcurrentHashMap<>();

    @Override
    public final boolean addPool(PoolConfig config) {
        synchronized (ExecutorManager.class) {
            try {
                ThreadPoolExecutor pool;
                // Only the first config for a given name creates a pool; a later call with the
                // same name returns false and leaves the existing pool untouched.
                if (!pools.containsKey(config.getName())) {
                    pool = new NamedThreadPoolExecutor(config.getCorePoolSize(),
                            config.getMaximumPoolSize(),
                            config.getKeepAliveTime(), TimeUnit.MILLISECONDS,
                            config.getWorkQueue(),
                            config.getThreadFactory());

                    // With core threads allowed to time out, an idle pool can shrink to zero
                    // threads once the keep-alive time passes, and that time is read from the
                    // config as milliseconds.
                    pool.allowCoreThreadTimeOut(true);
                    pools.put(config.getName(), pool);
                    return true;
                }
            } catch (Throwable e) {
                // Any Throwable from reading the config or constructing the pool becomes false, so
                // a caller learns of the failure only from the return value.
                return false;
            }
        }
        return false;
    }

    @Override
    public final ExecutorService getPool(String name) {
        synchronized (ExecutorManager.class) {
            // A null or empty name and a name with no registered pool both throw
            // IllegalArgumentException, so getPool never returns null.
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("线程池名字为空");
            }
            ExecutorService executor = pools.get(name);
            if (executor == null) {
                throw new IllegalArgumentException("线程池：" + name + ",不存在");
            } else {
                return executor;
            }
        }
    }

    private final Executor executor = new DefaultExecutor();
}
