// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out ad loaders. App id and name are accepted for the callers' chaining; the stand-in's ads
 * do not depend on them.
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
