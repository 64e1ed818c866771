package com.pelraria.busniess.polling.bean;

/**
 * What the config poll hands back to ConfigPolling. polling_interval is in seconds; it stays 0
 * when the reply has no such key, which onIntervalChanged ignores.
 */
public class PollingConfigInfo {
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
