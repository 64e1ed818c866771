package com.android.ots.flavor.gdt.material;

import android.support.shadow.bean.MaterialBean;

import com.qq.e.ads.splash.SplashAD;

/**
 * Material of a GDT splash ad.
 */
public class SplashMaterials {

    /**
     * Never returns null. The SDK's splash ad has no public getters for its creative, so the bean
     * carries no creative fields and reports send them as empty.
     */
    public static MaterialBean fromSplashAd(SplashAD ad) {
        return new MaterialBean();
    }
}
