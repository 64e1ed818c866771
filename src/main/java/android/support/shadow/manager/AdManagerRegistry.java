/*
 * Keeps one NewsAdManager per type string, created as a DefaultAdManager on first lookup; every
 * type takes the switch's default branch.
 */
package android.support.shadow.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManagerRegistry {

    private static Map<String, NewsAdManager> managers = new ConcurrentHashMap<>();

    public static NewsAdManager getManager(String type) {
        NewsAdManager manager = managers.get(type);
        if (manager == null) {
            switch (type) {
                default:
                    manager = new DefaultAdManager(type);
                    managers.put(type, manager);
                    break;
            }
        }
        return manager;
    }
}
