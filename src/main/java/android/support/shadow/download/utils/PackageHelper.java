/*
 * Provides exception-swallowing wrappers over AppInstaller, plus PackageManager lookups for app
 * labels and APK package names and a resolver for the download directory. The directory is cached
 * in a static field after the first successful lookup and mirrored into ConfigStore. That stored
 * path can still be returned when external storage is unavailable.
 */
package android.support.shadow.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.shadow.download.install.AppInstaller;
import android.text.TextUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;

import java.io.File;

/**
 * 应用安装工具类
 */
public class PackageHelper {

    /**
     * Set from getExternalFilesDir on the first successful lookup; null until then.
     */
    private static String cachedDownloadDir;

    /**
     * 安装APK
     */
    public static void installApk(Context context, String path, String packageName) {
        // Exceptions from the install path, such as FileProvider rejecting a file outside its
        // configured roots, are dropped.
        try {
            AppInstaller.installFromPath(context, path, packageName);
        } catch (Exception e) {

        }
    }

    /**
     * 启动APP
     */
    public static void launchApp(Context context, String packageName) {
        try {
            // The boolean result is discarded, so callers cannot tell whether anything launched.
            AppInstaller.launchApp(context, packageName);
        } catch (Exception e) {

        }
    }

    /**
     * 判断APP是否安装
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        // The "none" marker is treated like an empty name.
        if (TextUtils.isEmpty(packageName) || "none".equals(packageName)) {
            return false;
        } else {
            boolean installed = AppInstaller.isInstalled(context, packageName);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Both checks must pass, so an installed package without a launcher activity counts as
            // unavailable.
            return installed && launchIntent != null;
        }
    }


    /**
     * 获取图标名称
     */
    public static String getAppLabel(Context context, String packageName) {
        final PackageManager mPm = context.getPackageManager();
        try {
            // Any failure, including an unknown package, falls through to an empty string.
            return mPm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadLabel(mPm).toString();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getApkPackageName(Context context, String path) {
        // getPackageArchiveInfo parses the file without installing it and returns null for a
        // missing or unreadable archive. Both null cases give "".
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                return packageInfo.packageName;
            }
        }
        return "";
    }


    public static String getDownloadDir(Context context) {
        if (!TextUtils.isEmpty(cachedDownloadDir)) {
            return cachedDownloadDir;
        }
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS); // 默认存储到外部存储空间下面
        if (dir != null) {
            cachedDownloadDir = dir.getAbsolutePath();
            ConfigStore.putString("app_storage_path", cachedDownloadDir);
            return cachedDownloadDir;
        }
        // Falls back to the last stored path, or to a fixed default under the external files
        // directory if none was ever stored.
        return ConfigStore.getString("app_storage_path", "/storage/emulated/0/Android/data/com.xyz.rundog/files/Download");
    }

}
