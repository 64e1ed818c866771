// Stand-in for the maker's xmcommon SDK, which no registry serves: a request for NetClient.
package com.xm.xmcommon.business.net;

import java.util.Map;

public class NetRequest {

    private String url;
    private Map<String, String> params;
    private int flags;
    private String method;
    private String encryptType;
    private String signType;

    private NetRequest() {
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getFlags() {
        return flags;
    }

    public String getMethod() {
        return method;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getSignType() {
        return signType;
    }

    public static class Builder {

        private final NetRequest request = new NetRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            request.params = params;
            return this;
        }

        public Builder flags(int flags) {
            request.flags = flags;
            return this;
        }

        public Builder method(String method) {
            request.method = method;
            return this;
        }

        public Builder encryptType(String encryptType) {
            request.encryptType = encryptType;
            return this;
        }

        public Builder signType(String signType) {
            request.signType = signType;
            return this;
        }

        public NetRequest build() {
            return request;
        }
    }
}
