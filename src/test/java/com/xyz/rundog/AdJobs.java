package com.xyz.rundog;

import android.support.shadow.strategy.StrategyCenter;

import com.pelraria.business.app.base.ActivityLifecycleManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/** What the ad job tests share: the ad layer's static state that a new process starts without. */
final class AdJobs {

    private AdJobs() {
    }

    /** The per-slot plans StrategyCenter keeps, which a new process reads again from the stored polling. */
    static void forgetStrategies() {
        ((Map<?, ?>) staticField(StrategyCenter.class, "centers")).clear();
    }

    /**
     * The app-wide lifecycle callbacks: the next test's application registers its own, and the last
     * test's would run twice over.
     */
    static void forgetLifecycleCallbacks() {
        ((Collection<?>) staticField(ActivityLifecycleManager.class, "callbacks")).clear();
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
