/*
 * Callback that receives a new polling interval, in seconds, from a response parser.
 */
package com.pelraria.busniess.polling.callback;

/**
 * 轮询间隔回调
 */
public interface PollingIntervalListener {
    void onIntervalChanged(long newIntervalSeconds);
}
