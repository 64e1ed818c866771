/*
 * Tracks APK downloads started from H5 pages, keyed by package name, and reports their progress to
 * registered listeners. startDownload records the task and installs at once if a matching APK is
 * already in the app's external files directory; otherwise it downloads through DownloadHelper,
 * moving the shared ApkDownloadInfo through statuses 1, 2, 4 or 3 as callbacks arrive.
 * getDownloadStatus answers status queries as JSON, built from the task map, installed-package
 * checks and APK files on disk. notifyInstalled marks a tracked task as status 5. The map and
 * listener list are plain collections with no locking around them.
 */
package com.pelraria.busniess.nativeh5.download;

import android.app.Activity;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.utils.AppUtils;
import com.pelraria.busniess.nativeh5.bean.ApkDownloadInfo;
import com.pelraria.lib.common.download.DownloadCallback;
import com.pelraria.lib.common.download.DownloadHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 状态值：0 未下载，1 开始下载，2 下载中，3 待安装/安装中，4 下载失败，5 已安装
 */
public class ApkDownloadManager {

    /**
     * Created lazily on the first getInstance call, under a lock on the class.
     */
    private static ApkDownloadManager instance;
    private final String APK_DIR = "H5AppDownload" + File.separator + "apk";

    /**
     * Download tasks keyed by package name. A later startDownload for the same package replaces
     * the entry, and this class never removes entries.
     */
    private Map<String, ApkDownloadInfo> taskMap = new HashMap<>();
    /**
     * Listeners are notified in registration order; addListener ignores duplicates.
     */
    private List<ApkDownloadListener> listeners = new ArrayList<>();

    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager();
                }
            }
        }
        return instance;
    }

    private ApkDownloadManager() {
    }

    public void addListener(ApkDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ApkDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Fails fast with "param error" if the URL, the package name or the resolved path is empty.
     * getApkPath returns empty when external storage is unavailable or the path escapes the APK
     * directory. On that failure the info goes to onError without entering taskMap or changing its
     * status.
     */
    public void startDownload(final Activity activity, final ApkDownloadInfo info) {
        final String pkgName = info.getPkgName();
        String downloadUrl = info.getUrl();
        String path = getApkPath(pkgName);
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(path)) {
            info.setErrorMsg("param error");
            notifyFailed(info);
            return;
        }
        taskMap.put(pkgName, info);
        final File apkFile = new File(path);
        // A previously downloaded file whose parsed package name matches is installed directly,
        // skipping the network.
        if (isApkValid(path, pkgName)) {
            installApk(activity, apkFile, info);
        } else {
            DownloadHelper.download(downloadUrl, apkFile, new DownloadCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    info.setProgress(0);
                    info.setStatus(1);
                    notifyStarted(info);
                }

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    info.setStatus(2);
                    // Listeners hear only changes: a repeated percentage still sets status 2 but
                    // sends no progress event.
                    if (info.getProgress() != progress) {
                        info.setProgress(progress);
                        notifyProgress(info);
                    }
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    info.setProgress(0);
                    info.setStatus(4);
                    notifyFailed(info);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    installApk(activity, apkFile, info);
                }
            });
        }
    }

    /**
     * Sets progress to 100 and status 3 before handing off to AppUtils.installApk. Listeners get
     * onComplete both here and on install, so they must read the status to tell installing from
     * installed.
     */
    private void installApk(Activity activity, File apkFile, ApkDownloadInfo info) {
        info.setProgress(100);
        info.setStatus(3);
        notifyInstalling(info);
        AppUtils.installApk(activity, apkFile, info.getPkgName());
    }

    /**
     * Checks in order: a tracked task's own status, else 5 if the package is installed, else 3 if
     * a matching APK is on disk, else 0. For example, an untracked package that is not installed
     * and has no file gives 0.
     */
    private int getStatus(String pkgName) {
        int status = 0;
        if (taskMap.containsKey(pkgName)) {
            status = taskMap.get(pkgName).getStatus();
        } else {
            String apkPath = getApkPath(pkgName);
            boolean installed = AppUtils.isInstalled(AppContextProvider.getContext(), pkgName);
            if (installed) {
                status = 5;
            } else if (isApkValid(apkPath, pkgName)) {
                status = 3;
            }
        }
        return status;
    }

    /**
     * Returns null for a null or empty list; otherwise one JSON object per package with pkgName,
     * status and progress. Progress is copied from the task only for status 2. Other statuses
     * report the default progress of a fresh ApkDownloadInfo.
     */
    public JSONArray getDownloadStatus(List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        JSONArray statusArray = new JSONArray();
        for (String pkg : packages) {
            int status = getStatus(pkg);
            JSONObject object = new JSONObject();
            ApkDownloadInfo info = new ApkDownloadInfo();
            if (status == 2) {
                if (taskMap.containsKey(pkg)) {
                    info.setProgress(taskMap.get(pkg).getProgress());
                }
            } else {
                // A status of 5 is rechecked against installed packages, so a tracked task marked
                // installed but since uninstalled reports 0.
                if (status == 5) {
                    if (!AppUtils.isInstalled(AppContextProvider.getContext(), pkg)) {
                        status = 0;
                    }
                }
            }
            info.setStatus(status);
            info.setPkgName(pkg);
            try {
                object.put("pkgName", info.getPkgName());
                object.put("status", info.getStatus());
                object.put("progress", info.getProgress());
                statusArray.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusArray;
    }

    /**
     * A file counts as valid only when the package name parsed from it equals the expected one.
     */
    private boolean isApkValid(String path, String packageName) {
        String packageApk = android.support.shadow.download.utils.PackageTools.ApkInfo.parseApkPackageName(AppContextProvider.getContext(), path);
        return TextUtils.equals(packageName, packageApk);
    }

    private void notifyStarted(ApkDownloadInfo info) {
        for (ApkDownloadListener listener : listeners) {
            listener.onStart(info);
        }
    }

    private void notifyProgress(ApkDownloadInfo info) {
        for (ApkDownloadListener listener : listeners) {
            listener.onProgress(info);
        }
    }

    private void notifyFailed(ApkDownloadInfo info) {
        for (ApkDownloadListener listener : listeners) {
            listener.onError(info);
        }
    }

    private void notifyInstalling(ApkDownloadInfo info) {
        for (ApkDownloadListener listener : listeners) {
            listener.onComplete(info);
        }
    }

    /**
     * Packages not in taskMap are ignored. Listeners receive onComplete, the same callback used
     * for the installing step, now with status 5.
     */
    public void notifyInstalled(String pkgName) {
        if (!taskMap.containsKey(pkgName)) {
            return;
        }
        ApkDownloadInfo info = taskMap.get(pkgName);
        info.setStatus(5);
        for (ApkDownloadListener listener : listeners) {
            listener.onComplete(info);
        }
    }

    /**
     * Builds <external files dir>/H5AppDownload/apk/<package>.apk. It returns empty if that
     * directory is unavailable or the canonical path leaves it, for example when the package name
     * contains "../".
     */
    private String getApkPath(String packageName) {
        File apkDir = AppContextProvider.getContext().getExternalFilesDir(APK_DIR);
        String path = "";
        if (apkDir != null) {
            String candidate = apkDir.getAbsolutePath() + File.separator + packageName + ".apk";
            if (isInsideDir(apkDir, new File(candidate))) {
                path = candidate;
            }
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling directory
     * such as apk2 from matching apk. Any IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
