package com.android.ots.flavor.gdt.material;

import android.support.shadow.bean.MaterialBean;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.json.JSONArray;

import java.util.List;

/**
 * Material of a GDT self-render native ad, read from the ad's public getters. The SDK gives no
 * landing page, ad id or download fields, so those stay unset.
 */
public class NativeMaterials {

    /**
     * Returns null only for a null ad. Several images come as a JSON array string such as
     * ["u1","u2"]; otherwise imageUrl is the single image's URL.
     */
    public static MaterialBean fromNativeAd(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        MaterialBean bean = new MaterialBean();
        bean.imageMode = ad.getAdPatternType();
        bean.title = ad.getTitle();
        bean.desc = ad.getDesc();
        bean.iconUrl = ad.getIconUrl();
        List<String> images = ad.getImgList();
        if (images != null && !images.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String image : images) {
                array.put(image);
            }
            bean.imageUrl = array.toString();
        } else {
            bean.imageUrl = ad.getImgUrl();
        }
        return bean;
    }
}
