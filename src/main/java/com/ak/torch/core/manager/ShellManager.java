/*
 * Process-wide singleton that holds the shell's components and a cached thread pool for its
 * background tasks. Components are added once each, and notifyLoaded walks the list to start every
 * one that is not yet loaded.
 */
package com.ak.torch.core.manager;

import com.ak.threadpool.PriorityTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the shell's background tasks and keeps its components.
 */
public class ShellManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ShellManager instance;

    /**
     * Copy-on-write lets notifyLoaded iterate while another thread registers, without a
     * ConcurrentModificationException.
     */
    private final List<ShellComponent> components = new CopyOnWriteArrayList<>();
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound on their
     * number.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ShellManager() {
    }

    public static ShellManager getInstance() {
        if (instance == null) {
            synchronized (ShellManager.class) {
                if (instance == null) {
                    instance = new ShellManager();
                }
            }
        }
        return instance;
    }

    public void register(ShellComponent component) {
        // contains uses equals, so registering an equal component a second time keeps one entry.
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public <T> Future<T> submit(PriorityTask<T> task) {
        return executor.submit(task);
    }

    /**
     * The core has loaded: every registered component not loaded yet starts loading.
     */
    public void notifyLoaded() {
        for (ShellComponent component : components) {
            // Repeat calls reach only components whose isLoaded still returns false.
            if (!component.isLoaded()) {
                component.load();
            }
        }
    }
}
