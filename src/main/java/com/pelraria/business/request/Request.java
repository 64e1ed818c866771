/*
 * Describes one app request as read by ApiRequest.send: url, HTTP method string, flags, encrypt
 * and sign method names, and a param map. It is only built through the nested Builder, whose
 * setters collect values and whose build copies them into the Request, filling in POST when no
 * method was set.
 */
package com.pelraria.business.request;

import android.text.TextUtils;

import java.util.Map;

public class Request {
    private String url;
    private String method;
    private int flags;
    private String encryptMethod;
    private String signMethod;
    private Map<String, String> params;

    private Request() {
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getFlags() {
        return flags;
    }

    public String getEncryptMethod() {
        return encryptMethod;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Holds a single Request created with the builder, and every build call fills and returns that
     * same object.
     */
    public static class Builder {
        private String url;
        private String method;
        private int flags;
        private String encryptMethod;
        private String signMethod;
        private Map<String, String> params;
        private final Request request = new Request();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setEncryptMethod(String encryptMethod) {
            this.encryptMethod = encryptMethod;
            return this;
        }

        public Builder setSignMethod(String signMethod) {
            this.signMethod = signMethod;
            return this;
        }

        /**
         * Stores the map itself; ApiRequest.send later adds common params into it.
         */
        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setPost() {
            this.method = "POST";
            return this;
        }

        /**
         * The name matches the "encrypt_java_base64" case that ApiRequest.send maps to the SDK's
         * java_base64 type.
         */
        public Builder setEncryptJavaBase64() {
            this.encryptMethod = "encrypt_java_base64";
            return this;
        }

        public Request build() {
            // An empty or null method becomes "POST", so send posts unless "GET" was set
            // explicitly.
            if (TextUtils.isEmpty(method)) {
                method = "POST";
            }
            request.url = url;
            request.method = method;
            request.flags = flags;
            request.encryptMethod = encryptMethod;
            request.signMethod = signMethod;
            request.params = params;
            return request;
        }
    }
}
