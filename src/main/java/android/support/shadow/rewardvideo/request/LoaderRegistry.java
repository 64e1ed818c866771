/*
 * Keeps one RewardVideoLoader per tag in a static concurrent map, creating and storing a loader
 * the first time a tag is asked for.
 */
package android.support.shadow.rewardvideo.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoaderRegistry {
    private static Map<String, RewardVideoLoader> loaders = new ConcurrentHashMap<>();

    public static RewardVideoLoader getLoader(String tag) {
        RewardVideoLoader loader = loaders.get(tag);
        if (loader == null) {
            loader = new RewardVideoLoader(tag);
            loaders.put(tag, loader);
        }
        return loader;
    }
}
