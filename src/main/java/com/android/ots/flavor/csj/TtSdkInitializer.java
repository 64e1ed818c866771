/*
 * Initializes the TT ad SDK at most once per process and hands out its TTAdManager. init uses
 * double-checked locking on the class object. If TTAdSdk.init throws, initialized stays false, so
 * a later call tries again. When the SDK is not yet initialized, getAdManager posts init to the
 * main handler and returns TTAdSdk.getAdManager() at once, without waiting for the posted work.
 */
package com.android.ots.flavor.csj;

import android.content.Context;
import android.support.shadow.AdConfig;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;
import com.pelraria.lib.common.utils.MainHandler;

public class TtSdkInitializer {
    private static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (TtSdkInitializer.class) {
            if (initialized) {
                return;
            }
            try {
                TTAdSdk.init(context, buildConfig(context));
                initialized = true;
            } catch (Exception e){
                initialized = false;
                // no-crash
            }
        }
    }

    public static TTAdManager getAdManager(Context context) {
        initIfNeeded(context);
        return TTAdSdk.getAdManager();
    }

    private static TTAdConfig buildConfig(Context context) {
        // Configuration given to TTAdSdk.init: the app name comes from the app_name string
        // resource, and initialization is asynchronous.
        return new TTAdConfig.Builder()
                    .appId("YOUR_TT_APP_ID")
                .useTextureView(true)
                .appName(AdConfig.getStringRes(R.string.app_name))
                .titleBarTheme(0)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .allowShowPageWhenScreenLock(true)
                .asyncInit(true)
                .build();
    }

    private static void initIfNeeded(final Context context) {
        if (!initialized) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    init(context);
                }
            });
        }
    }
}
