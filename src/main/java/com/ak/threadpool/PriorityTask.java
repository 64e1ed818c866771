/*
 * Base task carrying a name and an integer priority that compares tasks by priority and returns
 * null from call() unless a subclass overrides it.
 */
package com.ak.threadpool;

import android.text.TextUtils;

import java.util.concurrent.Callable;

/**
 * 描述：线程池任务的优先级
 */
public class PriorityTask<T> implements Comparable, Callable<T> {

    private int priority;
    private String name;

    public PriorityTask(String name) {
        this.name = name;
        this.priority = 1;
    }

    public final String getName() {
        // A null or empty name falls back to a label built from the calling thread, e.g.
        // "cr_by_main" on a thread named main.
        return TextUtils.isEmpty(name) ? "cr_by_" + Thread.currentThread().getName() : name;
    }

    @Override
    public int compareTo(Object o) {
        PriorityTask other = (PriorityTask) o;
        return this.priority - other.priority;
    }

    @Override
    public T call() {
        return null;
    }
}
