// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: the SDK initialiser.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * SDK set-up. The stand-in serves every app alike, so there is nothing to set up.
 */
public final class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
