package com.pelraria.lib.common.network.dispatcher;

/**
 * A named request with a priority; run() holds its work.
 */
public abstract class DispatchRequest implements IRequest {

    private final String name;

    private final Priority priority;

    public DispatchRequest(String name, Priority priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
