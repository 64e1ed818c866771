/*
 * Copies ad material from an ad content object into a MaterialBean by reading fields through
 * reflection. fillMaterial reads named fields from the content and from the objects it holds: an
 * icon holder, a download holder, an image list and a media holder. findField looks each field up
 * by name along the class chain. Each Field is found on first use and kept in a static cache, so
 * later calls expect every content object to have the first one's class layout. Subclasses pass in
 * the content object they pulled from an ad.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BaseMaterialParser {

    /**
     * Fills bean in a fixed order and stops at the first exception, which is swallowed, so the
     * bean keeps only what was set before it. For example, if findField finds no field "i",
     * setAccessible throws on the null and title, desc, ad_id and all later values stay unset. A
     * null content throws on the first get.
     */
    protected static void fillMaterial(Object content, MaterialBean bean) {
        try {
            //拿到内容具体信息
            if (landingPageField == null) {
                landingPageField = findField(content, "d");
                landingPageField.setAccessible(true);
            }
            // Each cast expects a String value; a value of another type throws ClassCastException
            // and ends the fill here.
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
            // iconHolder has no null check, so a null holder makes the next get throw; the catch
            // absorbs it and download, image, mode and media values stay unset.
            Object iconHolder = iconHolderField.get(content);

            if (iconUrlField == null) {
                iconUrlField = findField(iconHolder, "a");
                iconUrlField.setAccessible(true);
            }
            bean.iconUrl = (String) iconUrlField.get(iconHolder);

            /////////////////////////////////////////////////////////////////

            if (downloadHolderField == null) {
                downloadHolderField = findField(content, "m");
                downloadHolderField.setAccessible(true);
            }
            Object downloadInfo = downloadHolderField.get(content);
            // The download holder is optional; when it is null, downloadUrl, appName and
            // packageName stay unset and filling moves on to the image list.
            if (downloadInfo != null) {

                // These three caches are filled only when the first non-null download holder is
                // seen, and they are bound to that holder's class.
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

            /////////////////////////////////////////////////////////////////

            if (imageListField == null) {
                imageListField = findField(content, "e");
                imageListField.setAccessible(true);
            }
            ArrayList<?> imageList = (ArrayList<?>) imageListField.get(content);
            // Only the first image is read; a null or empty list leaves imageUrl unset.
            if (imageList != null && imageList.size() > 0) {
                Object image = imageList.get(0);

                if (imageUrlField == null) {
                    imageUrlField = findField(image, "a");
                    imageUrlField.setAccessible(true);
                }
                bean.imageUrl = (String) imageUrlField.get(image);
            }

            //////////////////////////////////////////////////////////////////

            if (imageModeField == null) {
                imageModeField = findField(content, "o");
                imageModeField.setAccessible(true);
            }
            // The cast expects an Integer value; any other type throws and the media section is
            // skipped.
            bean.imageMode = (Integer) imageModeField.get(content);

            //////////////////////////////////////////////////////////////////

            if (mediaHolderField == null) {
                mediaHolderField = findField(content, "v");
                mediaHolderField.setAccessible(true);
            }
            Object mediaHolder = mediaHolderField.get(content);
            // Video and end-card URLs are read only when the media holder exists.
            if (mediaHolder != null) {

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
        } catch (Exception e) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////

    private static Field landingPageField;
    /**
     * Field caches for fillMaterial, from landingPageField down to mediaHolderField; each is set
     * on its first lookup and never reset, so a later object of another class is read with the
     * first class's fields.
     */
    private static Field titleField;
    private static Field descField;
    private static Field adIdField;

    private static Field iconUrlField;
    private static Field iconHolderField;

    private static Field downloadUrlField;
    private static Field downloadHolderField;
    private static Field packageNameField;
    private static Field appNameField;

    private static Field imageUrlField;
    private static Field imageListField;
    private static Field imageModeField;

    private static Field videoUrlField;
    private static Field endCardUrlField;
    private static Field mediaHolderField;

    /**
     * @param object    可能是类的实例变量，也可以能是当前类的实例。
     * @param fieldName 需要获取的字段名称
     */
    protected static Field findField(Object object, String fieldName) {

        try {
            // Walks from the object's own class up through its superclasses, stopping before
            // Object, and returns the first declared field with that name. A subclass field
            // therefore hides a field of the same name higher up. getDeclaredField also finds
            // private fields, which callers then open with setAccessible.
            for (Class<?> aClass = object.getClass(); aClass != Object.class; aClass = aClass.getSuperclass()) {

                try {
                    return aClass.getDeclaredField(fieldName);
                } catch (NoSuchFieldException ignored) {
                    //Do Nothing
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no class in the chain declares the name, or when object is null (getClass
        // throws and the outer catch absorbs it); a caller that calls setAccessible on this null
        // then throws.
        return null;
    }
}
