package com.android.ots.flavor.gdt.material;

import android.support.shadow.bean.MaterialBean;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Material of a GDT reward video.
 */
public class RewardVideoMaterials {

    /**
     * Never returns null. The SDK's reward video has no public getters for its creative, so the
     * bean carries no creative fields and reports send them as empty.
     */
    public static MaterialBean fromRewardVideoAd(RewardVideoAD ad) {
        return new MaterialBean();
    }
}
