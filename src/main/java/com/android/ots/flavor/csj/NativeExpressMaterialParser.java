/*
 * Extracts material from an express ad by reading its field c through a cached Field and handing
 * that content object to the shared fillMaterial. Any failure is swallowed, and the bean returns
 * with only the values set so far, possibly none.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.reflect.Field;

public class NativeExpressMaterialParser extends BaseMaterialParser {

    private static Field contentField;

    public static MaterialBean fromNativeExpressAd(TTNativeExpressAd nativeExpressAd) {
        MaterialBean bean = new MaterialBean();
        try {
            //拿到内容具体信息
            if (contentField == null) {
                contentField = findField(nativeExpressAd, "c");
                contentField.setAccessible(true);
            }
            Object content = contentField.get(nativeExpressAd);
            fillMaterial(content, bean);
        } catch (Exception e) {
        }
        return bean;
    }
}
