/*
 * Bounded FIFO pool of ads backed by a linked list, with a tag used only in log lines. insert adds
 * an ad and evicts one when the pool is full. isHeadAvailable reports whether the head is unshown
 * and unexpired. pickAd removes the head and returns it once the head's last picked time is more
 * than 100 ms old. The class has no locking of its own.
 */
package android.support.shadow.cache;

import android.os.SystemClock;
import android.support.shadow.bean.AdItem;
import android.support.shadow.utils.TestDeviceUtils;

import java.util.LinkedList;

/**
 * 广告缓存池，提供简单的缓存池功能，包括添加、抽取
 * 执行策略
 * 1、内部通过链表实现的缓存池
 * 2、特别定义了第一位的广告位
 */
public class AdCache<T extends AdItem> {

    private LinkedList<T> ads = new LinkedList<T>();

    /**
     * Upper bound on entries, enforced only by insert, which evicts one ad before adding when the
     * list is full.
     */
    private int maxSize;
    private String tag;

    public AdCache(String tag, int size) {
        this.maxSize = size;
        this.tag = tag;
    }

    /**
     * 插入缓存池，缓存已满时优先移除已展现或已过期的广告，否则移除队首广告
     *
     * @param t          广告
     * @param notInEmpty true 时追加到队尾并记录抽取时间，否则放到队首且可立即被抽取
     */
    public void insert(T t, boolean notInEmpty) {
        if (t == null) {
            return;
        }
        // When the pool is full, the first shown or expired ad in list order is evicted; if there
        // is none, the head is dropped unshown. Exactly one ad leaves per full insert, so the size
        // never grows past maxSize.
        if (ads.size() >= maxSize) {
            T delItem = null;
            for (T ad : ads) {
                if (ad.isExposured() || ad.isExpired()) {
                    delItem = ad;
                    break;
                }
            }
            if (delItem != null) {
                ads.remove(delItem);
                TestDeviceUtils.logByAdType(tag, "移入缓存，in=" + t.getTopic() + ",out=" + delItem.getTopic()
                        + ",当前缓存: " + maxSize);
            } else {
                T firstItem = ads.removeFirst();
                TestDeviceUtils.logByAdType(tag, "移入缓存，in=" + t.getTopic() + ",out=" + firstItem.getTopic() + ",当前缓存:" + maxSize
                        + "  移除广告没有被展现过，浪费了");

            }
        } else {
            TestDeviceUtils.logByAdType(tag, "移入缓存，in=" + t.getTopic() + ",无需移除，当前缓存：" + (ads.size() + 1));
        }
        // Appending stamps the current time, which blocks pickAd from returning this ad as head
        // for 100 ms. Prepending stamps 0, so the ad jumps ahead of all queued ads and can be
        // picked at once.
        if (notInEmpty) {
            t.setLastPickedTime(SystemClock.elapsedRealtime());
            ads.add(t);
        } else {
            t.setLastPickedTime(0);
            ads.addFirst(t);
        }

    }

    /**
     * 判断队首广告是否可用
     * 未被展现且未过期
     */
    public boolean isHeadAvailable() {
        // Returns false for an empty pool as well as for a used or stale head.
        T t = peekHead();
        return t != null && !t.isExposured() && !t.isExpired();
    }

    /**
     * 查看队首广告
     */
    private T peekHead() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.peek();
    }

    /**
     * 抽取广告
     * 从队首取广告，距上次抽取需超过100ms
     */
    public T pickAd() {
        if (!ads.isEmpty()) {
            T t = ads.peek();
            // For example, an ad appended at elapsed time 5000 ms is held until the clock passes
            // 5100. If the head is still too fresh, null is returned even when later ads would
            // qualify.
            if ((t.getLastPickedTIme() + 100) < SystemClock.elapsedRealtime()) {
                t = ads.removeFirst();
                // Records when the ad was handed out. The ad is no longer in the pool.
                t.setLastPickedTime(SystemClock.elapsedRealtime());
                return t;
            }

        }
        return null;
    }

}
