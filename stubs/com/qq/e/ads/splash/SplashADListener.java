// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: events of a splash ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);

    void onADExposure();
}
