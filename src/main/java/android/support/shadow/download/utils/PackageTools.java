/*
 * Two small static helpers. ApkInfo answers, through AdConfig, whether a package is installed, and
 * reads the package name out of an APK file. CollectionUtils offers a null-safe emptiness test for
 * maps, used before request headers are iterated.
 */
package android.support.shadow.download.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.shadow.AdConfig;
import android.text.TextUtils;

import java.util.Map;

public class PackageTools {

    public static class ApkInfo {


        public static boolean isInstalled(Context context, String packageName) {
            // Empty names and the "none" marker are rejected before AdConfig is asked.
            if (TextUtils.isEmpty(packageName) || "none".equals(packageName)) {
                return false;
            }
            return AdConfig.isAppInstalled(context, packageName);
        }

        /**
         * 解析APK安装包的包名
         *
         * @param apkPath 文件路径名
         */
        public static String parseApkPackageName(Context context, String apkPath) {
            // Returns "" when the archive cannot be parsed or carries no application info.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    return packageInfo.packageName;
                }
            }
            return "";
        }
    }


    public static class CollectionUtils {

        public static boolean isEmpty(Map map) {
            // Treats null the same as a map with no entries.
            return map == null || map.size() <= 0;
        }


    }
}
