/*
 * Hands out one RequestExecutor, created lazily on the first getExecutor call and stored in a
 * static field shared by all ExecutorProvider instances.
 */
package android.support.shadow.impl;

import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.interfaces.TaskExecutor;

public class ExecutorProvider implements AdEventBus {

    private static TaskExecutor executor;

    @Override
    public TaskExecutor getExecutor() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = new RequestExecutor();
                }
            }
        }
        return executor;
    }
}
