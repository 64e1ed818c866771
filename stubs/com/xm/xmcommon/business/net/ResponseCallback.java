// Stand-in for the maker's xmcommon SDK, which no registry serves: the result callback of NetClient.
package com.xm.xmcommon.business.net;

public interface ResponseCallback {

    void onSuccess(String result);

    void onFailure(String message);
}
