package android.support.shadow.request;

import android.support.shadow.interfaces.AdApi;

import com.pelraria.business.request.RetrofitClient;
import com.pelraria.lib.common.network.dispatcher.BaseRequest;
import com.pelraria.lib.common.network.dispatcher.IRequest;

/**
 * Requests tagged "profit". Unlike SdkRequest, this class does no device snapshot refresh.
 */
public abstract class ProfitRequest extends BaseRequest {
    /**
     * A single API client is created at class load and shared by all subclasses.
     */
    public static AdApi service = RetrofitClient.createService(AdApi.class);
    public ProfitRequest() {
        super("profit", IRequest.Priority.NORMAL);
    }
}
