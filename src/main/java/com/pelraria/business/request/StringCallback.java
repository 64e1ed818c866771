/*
 * Single-method callback receiving a response string; ApiRequest calls it with both success and
 * failure bodies.
 */
package com.pelraria.business.request;

public interface StringCallback {
    void onResult(String result);
}
