package android.support.shadow.strategy;

import android.support.shadow.AdConfig;
import android.support.shadow.manager.AdStrategyProvider;
import android.support.shadow.model.AdStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad strategy of one slot key (e.g. "open_cold"), parsed from the "cash_strategy_<key>" JSON
 * the polling stores. Instances are kept per key.
 */
public class StrategyCenter {

    private static final Map<String, StrategyCenter> centers = new ConcurrentHashMap<>();

    private final String key;
    private final AdStrategyProvider provider = new AdStrategyProvider() {
        @Override
        public AdStrategy loadDefaultStrategy(String tag) {
            return null;
        }
    };
    private AdStrategy strategy;
    private long lastPollTime;

    private StrategyCenter(String key) {
        this.key = key;
    }

    public static StrategyCenter of(String key) {
        StrategyCenter center = centers.get(key);
        if (center == null) {
            center = new StrategyCenter(key);
            centers.put(key, center);
        }
        return center;
    }

    /**
     * Reparsed when the polled update time changes, and on first use. Null when nothing is stored
     * for the key or it cannot be parsed.
     */
    public synchronized AdStrategy getStrategy() {
        long lastUpdateTime = AdConfig.getCacheLong("adv_polling_update_time", 0L);
        if (lastUpdateTime != lastPollTime || lastPollTime == 0) {
            lastPollTime = lastUpdateTime;
            strategy = provider.loadStrategy(key);
        }
        return strategy;
    }
}
