/*
 * Runs the application's startup work in a fixed order. It first sets up the base components
 * through AppBootstrap, then the common and business layers and the third-party SDKs. Next it
 * registers receivers and activity lifecycle callbacks and starts a background preload thread. A
 * theme update comes last. Everything runs on the calling thread except the preload thread, so
 * code after init cannot assume that LibPreloader or AppDataPreloader have finished.
 */
package com.pelraria.busniess.welcome.init;

import android.app.Application;
import android.support.shadow.AppInstalledReceiver;
import android.support.shadow.manager.AdLocationConfig;

import com.pelraria.business.app.base.ActivityLifecycleManager;
import com.pelraria.business.app.state.AppDataPreloader;
import com.pelraria.business.common.manager.CityHistoryManager;
import com.pelraria.business.common.manager.DogThemeManager;
import com.pelraria.busniess.core.init.BusinessInitializer;
import com.pelraria.busniess.polling.AdvFixManager;
import com.pelraria.busniess.polling.PollingLifecycle;
import com.pelraria.common.app.AppBootstrap;
import com.pelraria.common.init.CommonInitializer;
import com.pelraria.common.receiver.CustomAppInstalledReceiver;
import com.pelraria.common.receiver.NetChangeReceiver;
import com.pelraria.lib.common.utils.LibPreloader;

/**
 * 应用初始化入口，负责串联各分层初始化
 */
public class AppInitializer {
    /**
     * AppBootstrap must run before SdkInitializer, because it stores the first-open flag in
     * AppLaunchState and SdkInitializer reads that flag to decide whether to request install
     * parameters.
     */
    public static void init(Application application) {
        // 应用层基础组件
        AppBootstrap.init(application);
        CommonInitializer.init(application.getApplicationContext());
        BusinessInitializer.init(application);
        // SDK 初始化
        SdkInitializer.init(application);
        // 系统监听 / 广播
        initReceivers(application);
        // 必要的异步任务，统一入口
        initThreads();
        // Runs right after the preload thread is started and does not wait for it.
        DogThemeManager.getInstance().updateThemes(application);
    }

    private static void initReceivers(Application application) {
        NetChangeReceiver.register(application.getApplicationContext());
        // The manager is initialized before the addCallback calls below, which all register on it.
        ActivityLifecycleManager.init(application);
        ActivityLifecycleManager.addCallback(CityHistoryManager.getInstance().lifecycleCallback);
        ActivityLifecycleManager.addCallback(android.support.shadow.utils.AdUtils.activityCallback);
        ActivityLifecycleManager.addCallback(PollingLifecycle.callback);
        AppInstalledReceiver.register(application);
        CustomAppInstalledReceiver.register(application);
        ActivityLifecycleManager.addCallback(AdvFixManager.getInstance().callback);
        ActivityLifecycleManager.addCallback(AdLocationConfig.getInstance().lifecycleListener);
        // Besides adding AdUtils.activityCallback to the manager above, AdUtils also registers
        // callbacks directly with the application here.
        android.support.shadow.utils.AdUtils.registerActivityCallbacks(application);
    }

    private static void initThreads() {
        // The two preloads run one after the other on a separate minimum-priority thread, so init
        // returns without waiting for them.
        Thread thread = new Thread() {
            @Override
            public void run() {
                LibPreloader.preload();
                AppDataPreloader.preload();
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
