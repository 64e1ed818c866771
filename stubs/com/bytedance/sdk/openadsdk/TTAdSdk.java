// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Holds the one ad manager of the process. The stand-in needs no set-up, so init only accepts the
 * call.
 */
public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
