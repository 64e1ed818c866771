package com.ak.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * 线程池注册器
 */
public interface ExecutorRegistry{

    /**
     * 通过{@link PoolConfig#getName()}获取指定线程池
     */
    ExecutorService getPool(String name);


    /**
     * 添加一个新的线程池
     */
    boolean addPool(PoolConfig config);


}
