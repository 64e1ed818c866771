/*
 * Captures the screen and writes bitmaps as PNG files on external storage. saveToGallery and
 * shareToFile share one flow: ask PermissionManager for the storage permission, then on grant hand
 * the work to ThreadPoolUtils, call writeBitmap, and report the outcome through the caller's
 * callback. Gallery saves get a time-stamped name and a media scan, while shares reuse one fixed
 * file. isBitmapEmpty is the common guard against null or zero-sized bitmaps and is also used by
 * the watermark code.
 */
package com.pelraria.busniess.takephoto.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.media.MediaScanUtils;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.ThreadPoolUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoSaver {
    /**
     * Every share writes to this same name, so each share overwrites the previous file.
     */
    private static String SHARE_FILE_NAME = "ddlx_photo_share.png";

    /**
     * 截屏，但不包括屏幕顶部的状态栏
     */
    public static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // Cropping drops the status bar: with a screen height of 1920 and a 72-px bar, the copy
        // takes 1848 rows starting at row 72.
        int top = ScreenUtils.getStatusBarHeight((Context) activity);
        int w = ScreenUtils.getScreenWidth((Context) activity);
        int h = ScreenUtils.getScreenHeight(activity);
        if (isBitmapEmpty(bmp)){
            return null;
        }
        bmp = Bitmap.createBitmap(bmp, 0, top, w, h - top);
        // The crop is taken before the cache is destroyed, because the cache bitmap is its source.
        cv.destroyDrawingCache();
        return bmp;
    }


    /**
     * Writing happens only after the storage permission is granted. On the granted path the
     * callback is called inside the task given to ThreadPoolUtils.execute, not on the caller's thread.
     */
    public static void saveToGallery(final Activity activity, final Bitmap bitmap, final SaveCallback callback) {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                        String fileName = buildFileName();
                        // The media scan and both callbacks run only when a callback was supplied;
                        // a write that returns false leads to onFailure.
                        boolean isSuccess = writeBitmap(bitmap, path, fileName);
                        if (callback != null) {
                            if (isSuccess) {
                                File file = new File(path, fileName);
                                MediaScanUtils.scanFile(AppContextProvider.getContext(), file);
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void shareToFile(final Activity activity, final Bitmap bitmap, final ShareCallback callback) {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same background flow as saveToGallery, but into a fixed folder with no
                        // media scan, and the written File is handed to onSuccess.
                        String path = Environment.getExternalStorageDirectory() + "/ddlx_photo_share";

                        boolean isSuccess = writeBitmap(bitmap, path, SHARE_FILE_NAME);
                        if (callback != null) {
                            if (isSuccess) {
                                File file = new File(path, SHARE_FILE_NAME);
                                callback.onSuccess(file);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 将bitmap写入本地文件
     */
    private static boolean writeBitmap(Bitmap bitmap, String folderPath, String fileName) {
        if (isBitmapEmpty(bitmap)){
            return false;
        }
        boolean isSuccess = false;
        OutputStream outStream = null;
        try {
            File folder = new File(folderPath);
            // If the folder or file cannot be made, the FileOutputStream constructor throws and
            // the catch leaves the result false.
            if (!folder.exists()) {
                // Missing parent folders (e.g. DCIM) are created too.
                folder.mkdirs();
            }
            File file = new File(folder, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // An existing file is truncated and overwritten. PNG is lossless, so the quality value
            // 100 has no effect, and the result is whatever compress reports.
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed on both success and failure; a close error is
            // printed but does not change the returned value.
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    private static String buildFileName() {
        Date date = new Date();
        // Names have one-second resolution, so two saves within the same second map to the same
        // file and the later one overwrites it.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return "DuoDuo_" + format.format(date) + ".png";
    }

    public interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    public interface ShareCallback {
        void onSuccess(File file);

        void onFailure();
    }

    /**
     * Returns true for null or for a bitmap with a zero width or height.
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }
}
