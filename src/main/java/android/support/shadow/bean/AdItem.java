/*
 * Base state for a cached ad: how many times it was shown, when a cache last handed it out, a
 * local source code and a from-queue flag. AdCache reads isExposured, isExpired and the picked
 * time to choose what to evict and when to hand an ad out.
 */
package android.support.shadow.bean;

/**
 * 缓存广告基础类
 */
public abstract class AdItem {

    /**
     * 当前广告的topic
     */
    protected String topic;

    protected int exposureCount;


    protected long lastPickedTime;

    protected int localAdSource;

    private boolean isfromqueue;

    public boolean isExposured() {
        // Becomes true after the first increaseExposureCount call, and AdCache then evicts this ad
        // first.
        return exposureCount > 0;
    }

    /**
     * 增加一次展现次数
     */
    public void increaseExposureCount() {
        exposureCount++;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * 判断广告是否过期，默认不过期
     */
    public boolean isExpired() {
        return false;
    }

    public void setLastPickedTime(long lastPickedTime) {
        // AdCache writes 0 here so the ad can be picked at once, or the current elapsed time to
        // hold it back for 100 ms.
        this.lastPickedTime = lastPickedTime;
    }

    public long getLastPickedTIme() {
        return lastPickedTime;
    }

    public int getLocalAdSource() {
        return localAdSource;
    }

    public void setLocalAdSource(int localAdSource) {
        this.localAdSource = localAdSource;
    }


    public boolean isFromQueue() {
        return isfromqueue;
    }

    public void setIsFromQueue(boolean isfromqueue) {
        this.isfromqueue = isfromqueue;
    }
}
