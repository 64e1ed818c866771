/*
 * Reads material from a reward video ad into a MaterialBean purely by reflection. It takes the
 * content object from the ad's field b, then reads text, icon, download and media values from that
 * content and from the objects it holds. It follows the same steps as
 * BaseMaterialParser.fillMaterial but keeps its own static Field caches, takes the image URL from
 * the media holder instead of an image list, and sets imageMode to 15 at the end. Any failure is
 * swallowed, and the bean returns with whatever was filled so far.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;

public class RewardVideoMaterialParser {

    public static MaterialBean fromRewardVideoAd(TTRewardVideoAd rewardVideoAd) {
        MaterialBean bean = new MaterialBean();
        // The steps run in order and each needs the content object; an exception at any step skips
        // the rest, including the imageMode assignment.
        try {
            //拿到内容具体信息
            if (rewardDataField == null) {
                rewardDataField = findField(rewardVideoAd, "b");
                rewardDataField.setAccessible(true);
            }
            Object content = rewardDataField.get(rewardVideoAd);

            if (landingPageField == null) {
                landingPageField = findField(content, "d");
                landingPageField.setAccessible(true);
            }
            bean.landingPageUrl = (String) landingPageField.get(content);

            if (titleField == null) {
                titleField = findField(content, "i");
                titleField.setAccessible(true);
            }
            bean.title = (String) titleField.get(content);

            if (descField == null) {
                descField = findField(content, "j");
                descField.setAccessible(true);
            }
            bean.desc = (String) descField.get(content);

            if (adIdField == null) {
                adIdField = findField(content, "l");
                adIdField.setAccessible(true);
            }
            bean.ad_id = (String) adIdField.get(content);

            ///////////////////////////////////////////////////////////////////

            if (iconHolderField == null) {
                iconHolderField = findField(content, "b");
                iconHolderField.setAccessible(true);
            }
            // iconHolder has no null check, so a null holder makes the next get throw and leaves
            // the download, media and imageMode values unset.
            Object iconHolder = iconHolderField.get(content);

            if (iconUrlField == null) {
                iconUrlField = findField(iconHolder, "a");
                iconUrlField.setAccessible(true);
            }
            bean.iconUrl = (String) iconUrlField.get(iconHolder);

            ///////////////////////////////////////////////////////////////////

            if (downloadHolderField == null) {
                downloadHolderField = findField(content, "m");
                downloadHolderField.setAccessible(true);
            }
            Object downloadInfo = downloadHolderField.get(content);
            // Download values are optional; a null holder leaves them unset and parsing goes on
            // with the media holder.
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

            ///////////////////////////////////////////////////////////////////

            if (mediaHolderField == null) {
                mediaHolderField = findField(content, "v");
                mediaHolderField.setAccessible(true);
            }
            Object mediaHolder = mediaHolderField.get(content);
            // Image, video and end-card URLs all come from the media holder here. Without the
            // holder the bean has none of the three, but imageMode is still set.
            if (mediaHolder != null) {

                if (imageUrlField == null) {
                    imageUrlField = findField(mediaHolder, "f");
                    imageUrlField.setAccessible(true);
                }
                bean.imageUrl = (String) imageUrlField.get(mediaHolder);

                if (videoUrlField == null) {
                    videoUrlField = findField(mediaHolder, "g");
                    videoUrlField.setAccessible(true);
                }
                bean.videoUrl = (String) videoUrlField.get(mediaHolder);

                if (endCardUrlField == null) {
                    endCardUrlField = findField(mediaHolder, "h");
                    endCardUrlField.setAccessible(true);
                }
                bean.endCardUrl = (String) endCardUrlField.get(mediaHolder);
            }

            // This runs only after every read above has completed without an exception. A bean
            // with imageMode 15 therefore went through the whole chain, while an unset imageMode
            // means parsing stopped early.
            bean.imageMode = 15;
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Field caches owned by this parser and separate from BaseMaterialParser's. Each is set on its
     * first lookup and reused for every later reward video ad.
     */
    private static Field rewardDataField;
    private static Field landingPageField;
    private static Field adIdField;
    private static Field videoUrlField;
    private static Field imageUrlField;
    private static Field mediaHolderField;
    private static Field downloadUrlField;
    private static Field downloadHolderField;
    private static Field packageNameField;
    private static Field appNameField;
    private static Field iconUrlField;
    private static Field iconHolderField;
    private static Field descField;
    private static Field titleField;
    private static Field endCardUrlField;


    /**
     * @param object    可能是类的实例变量，也可以能是当前类的实例。
     * @param fieldName 需要获取的字段名称
     */
    public static Field findField(Object object, String fieldName) {

        try {
            // Walks from the object's class up to, but not including, Object and returns the first
            // declared field named fieldName; it returns null if none matches or object is null.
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
