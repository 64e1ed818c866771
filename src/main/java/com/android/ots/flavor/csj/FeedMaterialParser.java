/*
 * Builds a MaterialBean from a TTFeedAd in two stages. Image mode, title, description, image URLs
 * and icon URL come from the ad's public getters and are set first. The landing page, ad id and
 * download details are then read by reflection through a chain of objects held by the ad, using
 * lazily cached Field objects. A failure in the reflective stage is swallowed, so the bean still
 * carries the getter data.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;

public class FeedMaterialParser {

    public static MaterialBean fromFeedAd(TTFeedAd feedAd) {
        MaterialBean bean = new MaterialBean();
        bean.imageMode = feedAd.getImageMode();
        bean.title = feedAd.getTitle();
        bean.desc = feedAd.getDescription();
        List<TTImage> imageList = feedAd.getImageList();
        // All image URLs are packed into one JSON array string, so two images with URLs a and b
        // give imageUrl ["a","b"]; a null or empty list leaves it unset.
        if (imageList != null && !imageList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (TTImage ttImage : imageList) {
                jsonArray.put(ttImage.getImageUrl());
            }
            bean.imageUrl = jsonArray.toString();
        }
        TTImage icon = feedAd.getIcon();
        if (icon != null) {
            bean.iconUrl = icon.getImageUrl();
        }
        // Each reflective step needs the one before it: adInfo comes from the ad, nativeAd from
        // adInfo, and the remaining values from nativeAd. Any exception stops the chain and leaves
        // the later values unset.
        try {
            if (adInfoField == null) {
                adInfoField = findField(feedAd, "g");
                adInfoField.setAccessible(true);
            }
            Object adInfo = adInfoField.get(feedAd);

            //////////////////////////////////////////////////////////////

            if (nativeAdField == null) {
                nativeAdField = findField(adInfo, "a");
                nativeAdField.setAccessible(true);
            }
            Object nativeAd = nativeAdField.get(adInfo);

            ///////////////////////////////////////////////////////////////

            if (landingPageField == null) {
                landingPageField = findField(nativeAd, "d");
                landingPageField.setAccessible(true);
            }
            bean.landingPageUrl = (String) landingPageField.get(nativeAd);

            ////////////////////////////////////////////////

            if (adIdField == null) {
                adIdField = findField(nativeAd, "l");
                adIdField.setAccessible(true);
            }
            bean.ad_id = (String) adIdField.get(nativeAd);

            ///////////////////////////////////////////////////////////////////

            if (downloadInfoField == null) {
                downloadInfoField = findField(nativeAd, "m");
                downloadInfoField.setAccessible(true);
            }
            Object downloadInfo = downloadInfoField.get(nativeAd);
            // A null download holder leaves downloadUrl, appName and packageName unset.
            if (downloadInfo != null) {

                if (downloadUrlField == null) {
                    downloadUrlField = findField(downloadInfo, "a");
                    downloadUrlField.setAccessible(true);
                }
                bean.downloadUrl = (String) downloadUrlField.get(downloadInfo);

                if (appNameField == null) {
                    appNameField = findField(downloadInfo, "b");
                    appNameField.setAccessible(true);
                }
                bean.appName = (String) appNameField.get(downloadInfo);

                if (packageNameField == null) {
                    packageNameField = findField(downloadInfo, "c");
                    packageNameField.setAccessible(true);
                }
                bean.packageName = (String) packageNameField.get(downloadInfo);
            }

        } catch (Exception e) {
        }
        return bean;
    }


    /**
     * Field caches for fromFeedAd, set on the first lookup and kept for the life of the class.
     * They stay bound to the classes seen on that first call, and draw-feed ads passed in by
     * DrawFeedMaterialParser use the same caches.
     */
    private static Field landingPageField;
    private static Field adIdField;
    private static Field downloadUrlField;
    private static Field downloadInfoField;
    private static Field packageNameField;
    private static Field appNameField;
    private static Field nativeAdField;
    private static Field adInfoField;

    /**
     * @param object    可能是类的实例变量，也可以能是当前类的实例。
     * @param fieldName 需要获取的字段名称
     */
    public static Field findField(Object object, String fieldName) {

        try {
            // Same lookup as BaseMaterialParser.findField: walks the class chain below Object and
            // returns the first declared field with that name, or null when none matches or object
            // is null.
            for (Class<?> aClass = object.getClass(); aClass != Object.class; aClass = aClass.getSuperclass()) {

                try {
                    return aClass.getDeclaredField(fieldName);
                } catch (NoSuchFieldException ignored) {
                    //Do Nothing
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
