package com.pelraria.lib.common.network.dispatcher;

/**
 * A unit of work for RequestDispatcher.
 */
public interface IRequest extends Runnable {

    /**
     * IMMEDIATE runs at once; the others wait in the queue, higher ones first.
     */
    enum Priority {
        IMMEDIATE, HIGH, NORMAL, LOW
    }

    String getName();

    Priority getPriority();
}
