package android.support.shadow;

import android.support.shadow.impl.ApiProvider;
import android.support.shadow.impl.DeviceInfo;
import android.support.shadow.impl.ExecutorProvider;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.AdConfigService;
import android.support.shadow.interfaces.AdEventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry that maps an interface type to one shared implementation.
 */
public class ServiceLocator {

    private static Map<Class, Object> services = new HashMap<>();

    static {
        // Filled once when the class loads; nothing else in this class changes the map.
        services.put(AdApiProvider.class, new ApiProvider());
        services.put(AdEventBus.class, new ExecutorProvider());
        services.put(AdConfigService.class, new DeviceInfo());
    }

    /**
     * Returns null for unregistered types. Each value must implement its key, because the cast is
     * unchecked.
     */
    public static <T> T get(Class<T> clazz) {
        //noinspection unchecked
        return (T) services.get(clazz);
    }

}
