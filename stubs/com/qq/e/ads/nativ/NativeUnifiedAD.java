// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: the native (self-render) ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for one position. A load answers on the main thread with as many ads as asked
 * for, at least one.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Not kept: the stand-in opens no landing page. */
    public void setBrowserType(BrowserType browserType) {
    }

    public void loadData(int count) {
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int n = 0; n < Math.max(1, count); n++) {
            ads.add(new NativeUnifiedADData(posId));
        }
        mainHandler.post(() -> listener.onADLoaded(ads));
    }
}
