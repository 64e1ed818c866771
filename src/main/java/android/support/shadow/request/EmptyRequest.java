package android.support.shadow.request;

import com.pelraria.lib.common.network.dispatcher.IRequest;

public abstract class EmptyRequest extends SdkRequest {
    public EmptyRequest(String tag, IRequest.Priority priority) {
        super(tag, priority);
    }

    public EmptyRequest() {
        this(null, IRequest.Priority.NORMAL);
    }

    public EmptyRequest(IRequest.Priority priority) {
        this(null, priority);
    }

    /**
     * Does nothing, so running this request only refreshes the shared device snapshot.
     */
    @Override
    protected void execute() {
    }
}
