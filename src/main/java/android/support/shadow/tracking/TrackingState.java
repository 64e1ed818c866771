/*
 * Mutable holder for a retry count, a timestamp and a progress value, reached through plain
 * getters and setters that check no range or rule.
 */
package android.support.shadow.tracking;

public class TrackingState {

    private int retryCount;

    private long lastTime;

    private int progress;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
