package com.pelraria.common.init;

import android.app.Activity;
import android.content.Context;

import com.pelraria.business.app.base.ActivityLifecycleManager;
import com.pelraria.business.app.base.LifecycleHooks;
import com.pelraria.business.app.event.AppEventHub;

/**
 * Registers the app-wide hooks the modules listen for. The app coming to the foreground or going
 * to the background is sent on AppEventHub as type 4 with Boolean data (true = appear), which the
 * H5 bridge forwards to pages as appDidAppear/appDisAppear.
 */
public class ModuleRegistry {

    private static boolean registered;

    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        ActivityLifecycleManager.addCallback(new LifecycleHooks.Callback() {
            @Override
            public void onForeground(Activity activity) {
                AppEventHub.getInstance().dispatch(4, Boolean.TRUE);
            }

            @Override
            public void onBackground(Activity activity) {
                AppEventHub.getInstance().dispatch(4, Boolean.FALSE);
            }
        });
    }
}
