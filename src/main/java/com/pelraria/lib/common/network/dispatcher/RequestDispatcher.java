package com.pelraria.lib.common.network.dispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests on background threads. IMMEDIATE requests start at once on their own threads;
 * the others wait in one queue and are taken HIGH before NORMAL before LOW, in order of arrival
 * within a priority.
 */
public class RequestDispatcher {

    private static final int QUEUE_THREADS = 4;

    private static volatile RequestDispatcher instance;

    private final AtomicLong sequence = new AtomicLong();

    private final ThreadPoolExecutor queueExecutor;

    private final ExecutorService immediateExecutor;

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    private RequestDispatcher() {
        queueExecutor = new ThreadPoolExecutor(QUEUE_THREADS, QUEUE_THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("request-queue-"));
        queueExecutor.allowCoreThreadTimeOut(true);
        immediateExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("request-now-"));
    }

    public void dispatch(DispatchRequest request) {
        if (request.getPriority() == IRequest.Priority.IMMEDIATE) {
            immediateExecutor.execute(request);
        } else {
            queueExecutor.execute(new QueuedRequest(request, sequence.getAndIncrement()));
        }
    }

    private static class QueuedRequest implements Runnable, Comparable<QueuedRequest> {

        private final IRequest request;

        private final long order;

        QueuedRequest(IRequest request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            request.run();
        }

        @Override
        public int compareTo(QueuedRequest other) {
            int byPriority = request.getPriority().compareTo(other.request.getPriority());
            if (byPriority != 0) {
                return byPriority;
            }
            return Long.compare(order, other.order);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final String prefix;

        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
