package com.pelraria.lib.common.network.dispatcher;

/**
 * Base of the app's requests. Subclasses put their work in run(); start() hands the request to
 * RequestDispatcher, which runs it off the main thread.
 */
public abstract class BaseRequest extends DispatchRequest {

    public BaseRequest(String tag, Priority priority) {
        super(tag, priority);
    }

    @Override
    public void run() {
    }

    public void start() {
        RequestDispatcher.getInstance().dispatch(this);
    }
}
