/*
 * Type test and conversion for GDT reward-video ads. toMaterialBean casts without checking, so
 * passing any other type throws ClassCastException.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.bean.MaterialBean;

import com.android.ots.flavor.gdt.material.RewardVideoMaterials;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtRewardVideoUtils {
    public static boolean isRewardVideoAd(Object ad) {
        return ad instanceof RewardVideoAD;
    }

    public static MaterialBean toMaterialBean(Object ad) {
        return RewardVideoMaterials.fromRewardVideoAd((RewardVideoAD) ad);
    }
}
