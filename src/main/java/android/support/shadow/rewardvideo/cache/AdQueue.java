package android.support.shadow.rewardvideo.cache;

import android.support.shadow.rewardvideo.display.VastAdLoader;
import android.support.shadow.utils.TestDeviceUtils;

import com.android.ots.flavor.gdt.GdtAdEventUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 此广告位视频缓存队列
 */
public class AdQueue {
    // 加载后半小时未显示则自动移除
    public static long cacheTimeoutMs = 30 * 60 * 1000;
    private LinkedList<CacheEntry> items = new LinkedList<>();
    private int capacity;
    private String tag;

    public AdQueue(int capacity, String tag) {
        this.capacity = capacity;
        this.tag = tag;
    }

    public void enqueue(CacheEntry entry, boolean isEnd) {
        if (entry == null) {
            return;
        }
        if (items.size() >= capacity) {
            CacheEntry out = null;
            for (CacheEntry item : items) {
                out = item;
            }
            if (out != null) {
                CacheEntry remove = items.removeLast();
                TestDeviceUtils.logByAdType(tag, "移入缓存，in=" + entry.source + ",out=" + remove.source + ",当前缓存:"
                        + capacity + "  移除广告没有被展现过，浪费了");
            }
        } else {
            TestDeviceUtils.logByAdType(tag, "移入缓存，in=" + entry.source + ",无需移除，当前缓存：" + (items.size() + 1));
        }

        if (isEnd) {
            items.add(entry);
        } else {
            // 数据优先展示最新的
            items.addFirst(entry);
        }
    }

    public CacheEntry dequeue() {
        if (items.size() > 0) {
            for (Iterator<CacheEntry> iterator = items.iterator(); iterator.hasNext(); ) {
                CacheEntry entry = iterator.next();
                iterator.remove();
                if ("jinrisdk".equals(entry.source) || "toutiaosdkmb".equals(entry.source)) {
                    if (System.currentTimeMillis() - entry.time < cacheTimeoutMs) {
                        return entry;
                    }
                } else if ("dsp".equals(entry.source)) {
                    Object payload = entry.payload;
                    if (payload != null && payload instanceof VastAdLoader) {
                        if (((VastAdLoader) payload).isValid(entry.time)) {
                            return entry;
                        }
                    }
                } else if ("gdtsdk".equals(entry.source)) {
                    CacheEntry valid = GdtAdEventUtils.getValidRewardVideo(entry);
                    if (valid != null) {
                        return valid;
                    }
                }
            }
        }

        return null;
    }
}
