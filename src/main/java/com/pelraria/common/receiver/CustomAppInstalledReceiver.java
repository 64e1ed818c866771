/*
 * Registers itself on the application for package-added and package-replaced broadcasts, takes the
 * package name from each broadcast's data URI and passes it to ApkDownloadManager. An update of an
 * app already installed arrives as a replace, so it is reported as well.
 */
package com.pelraria.common.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.pelraria.busniess.nativeh5.download.ApkDownloadManager;

/**
 * Watches package installs for the apps downloaded from H5 pages: ApkDownloadManager marks the
 * matching download as installed.
 */
public class CustomAppInstalledReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, and a filter without this data scheme would
        // match none of them.
        filter.addDataScheme("package");
        // Registered in code, so it gets these broadcasts only while the app's process is running.
        application.registerReceiver(new CustomAppInstalledReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For package:com.example.app, the scheme-specific part is com.example.app.
        String packageName = data.getSchemeSpecificPart();
        if (packageName != null) {
            ApkDownloadManager.getInstance().notifyInstalled(packageName);
        }
    }
}
