/*
 * Starts, installs and checks for installed apps through the PackageManager. launchApp and
 * isInstalled only query or start a package by name. installFile hands an APK file to the system
 * installer and, once the installer activity has been started, records the time and target package
 * in AdConfig's cache. installFromPath is a thin path-to-File wrapper around installFile.
 */
package android.support.shadow.download.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.shadow.AdConfig;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.toast.ToastUtils;

import java.io.File;

/**
 * APK安装工具类
 */
public class AppInstaller {


    /*
     * 启动APP
     */
    public static boolean launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and that null becomes the false result.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A SecurityException from startActivity, for instance when the target activity is not
        // exported, is reported as false instead of propagating.
        try {
            if (intent != null) {
                context.startActivity(intent);
            }
            return intent != null;
        } catch (SecurityException se) {
            return false;
        }
    }

    public static void installFromPath(Context context, String path, String packageName) {
        installFile(context, new File(path), packageName);
    }

    /**
     * 安装APK
     */
    public static void installFile(Context context, File file, String packageName) {
        // A null or missing file only shows a toast; nothing is started and nothing is recorded.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // NEW_TASK lets the installer start from a non-activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, AppContextProvider.getContext().getPackageName() + ".fileprovider", file);
                intent.setData(contentUri);
            } else {
                intent.setData(Uri.fromFile(file));
            }
            context.startActivity(intent);
            // These values are written when the installer screen opens, not when installation
            // finishes.
            AdConfig.putCacheLong("install_time", System.currentTimeMillis());
            AdConfig.putCacheString("install_package", packageName);
        } else {
            ToastUtils.show("安装包不存在");
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pmg = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves
            // installed false.
            pmg.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }
}
