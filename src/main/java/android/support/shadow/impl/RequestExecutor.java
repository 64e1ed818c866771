/*
 * Adapts ad-layer Task objects to the RequestDispatcher. Each submitted task is wrapped in a
 * DispatchRequest carrying its name and a translated priority. When the dispatcher calls run on
 * that request, the task runs.
 */
package android.support.shadow.impl;

import android.support.shadow.interfaces.Priority;
import android.support.shadow.interfaces.Task;
import android.support.shadow.interfaces.TaskExecutor;

import com.pelraria.lib.common.network.dispatcher.DispatchRequest;
import com.pelraria.lib.common.network.dispatcher.IRequest;
import com.pelraria.lib.common.network.dispatcher.RequestDispatcher;

public class RequestExecutor implements TaskExecutor {
    @Override
    public void submit(final Task task) {
        IRequest.Priority priority = toRequestPriority(task.getPriority());

        // The anonymous request captures the task, so the task runs on whatever thread the
        // dispatcher chooses.
        RequestDispatcher.getInstance().dispatch(new DispatchRequest(task.getName(), priority) {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    IRequest.Priority toRequestPriority(Priority priority) {
        // A task with no priority, or with a value not listed below, is dispatched as NORMAL.
        if (priority == null) {
            return IRequest.Priority.NORMAL;
        }
        switch (priority) {
            case IMMEDIATE:
                return IRequest.Priority.IMMEDIATE;
            case HIGH:
                return IRequest.Priority.HIGH;
            case NORMAL:
                return IRequest.Priority.NORMAL;
            case LOW:
                return IRequest.Priority.LOW;
            default:
                return IRequest.Priority.NORMAL;
        }
    }

}
