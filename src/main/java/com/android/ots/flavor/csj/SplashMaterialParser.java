/*
 * Extracts material from a splash ad by reading its field d through a cached Field and passing
 * that content to the shared fillMaterial. Any failure is swallowed.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.reflect.Field;

public class SplashMaterialParser extends BaseMaterialParser {

    private static Field dataField;

    public static MaterialBean fromSplashAd(TTSplashAd splashAd) {
        MaterialBean bean = new MaterialBean();
        try {
            //拿到内容具体信息
            if (dataField == null) {
                dataField = findField(splashAd, "d");
                dataField.setAccessible(true);
            }
            Object content = dataField.get(splashAd);
            fillMaterial(content, bean);
        } catch (Exception e) {
        }
        return bean;
    }
}
