/*
 * Decides what happens when a download ad is clicked, and keeps one shared DownloadInfo per
 * download URL. fromNewsEntity builds a helper whose info comes from a process-wide cache keyed by
 * URL, so entities with the same URL share status and listeners. startDownload then refuses a
 * duplicate, opens an installed app, installs an APK already on disk, or starts a new
 * DownloadTask. addListener registers a UI listener and starts a background check that fills in
 * the installed or downloaded status.
 */
package android.support.shadow.download;

import android.content.Context;
import android.support.shadow.AdConfig;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.download.bean.ClickInfo;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.listener.DownloadUpdateListener;
import android.support.shadow.download.task.DownloadTask;
import android.support.shadow.download.utils.PackageHelper;
import android.support.shadow.request.EmptyRequest;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {

    /**
     * Running tasks keyed by raw URL; an entry here makes isDownloading return true for every
     * helper with that URL.
     */
    public final static Map<String, DownloadTask> activeTasks = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * WeakHashMap is not thread-safe, so every access goes through a block synchronized on this
     * map.
     */
    public final static Map<DownloadKey, DownloadInfo> downloadInfoCache = new WeakHashMap<DownloadKey, DownloadInfo>();

    private Context appContext;

    private DownloadInfo info;

    public static void putInfo(DownloadKey key, DownloadInfo info) {
        synchronized (downloadInfoCache) {
            downloadInfoCache.put(key, info);
        }
    }

    public static DownloadInfo getInfo(DownloadKey key) {
        synchronized (downloadInfoCache) {
            return downloadInfoCache.get(key);
        }
    }

    /**
     * Returns the exact key instance stored in the map, not only an equal one, so the entity ends
     * up referencing the very object the weak map is keyed on.
     */
    public static DownloadKey findSameKey(DownloadKey key) {
        synchronized (downloadInfoCache) {
            Set<DownloadKey> s = downloadInfoCache.keySet();
            for (DownloadKey k : s) {
                if (k.equals(key)) {
                    return k;
                }
            }
            return null;
        }
    }

    public void addListener(Object obj, DownloadUpdateListener listener) {
        info.putDownloadListener(obj, listener);
        // The check runs after registration because CheckInstallTask only calls back a listener it
        // can find in info.downloadListeners.
        checkStatusAsync(info, obj, listener);
    }

    public void removeListener(Object obj, DownloadUpdateListener listener) {
        info.removeDownloadListener(obj);
    }

    private void checkStatusAsync(DownloadInfo info, Object obj, DownloadUpdateListener listener) {
        WeakReference<Object> wr = new WeakReference<Object>(obj);
        CheckInstallTask task = new CheckInstallTask(appContext, info, wr, listener);
        task.start();
    }

    /**
     * The order of checks decides the outcome: a running task wins first, then an installed app,
     * then a finished APK on disk, and only if none of these applies is a fresh task started.
     */
    public void startDownload(Context context, ClickInfo clickInfo, NewsEntity newsEntity) {
        if (isDownloading(context)) {
            return;
        }
        if (openIfInstalled(context)) {
            AdEventPoster.postAppActive(newsEntity);
            return;
        }
        if (handleLocalApk(context)) {
            AdEventPoster.postDownloadStart(newsEntity);
            AdEventPoster.postDownloadComplete(newsEntity);
            AdEventPoster.postInstallStart(newsEntity);
            return;
        }
        startNewTask(info, clickInfo, newsEntity);
    }

    public boolean isDownloading(Context context) {
        // Returning true also shows a "please wait" toast.
        DownloadTask task = activeTasks.get(info.rawurl);
        if (task != null) {
            ToastUtils.show(R.string.app_downloading_please_wait);
            return true;
        }
        return false;
    }

    public boolean openIfInstalled(Context context) {
        if (PackageHelper.isAppAvailable(context, info.pkgname)) {
            // The toast name falls back to the installed app's label, and then to a generic "this
            // app" text.
            if (TextUtils.isEmpty(info.appname)) {
                info.appname = PackageHelper.getAppLabel(context, info.pkgname);
            }
            String name = "该软件";
            if (!TextUtils.isEmpty(info.appname)) {
                name = info.appname;
            }
            ToastUtils.show(name + "已经安装，正在跳转到 APP...");
            PackageHelper.launchApp(context, info.pkgname);
            return true;
        }
        return false;
    }

    public boolean handleLocalApk(Context context) {
        // This is the same dir/filename path that new downloads are given. On success, pkgname is
        // replaced by the name read from the APK itself.
        String localApkPath = info.dir + "/" + info.filename;
        String packageName = readPackageName(context, localApkPath);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        info.pkgname = packageName;
        PackageHelper.installApk(context, localApkPath, packageName);
        return true;
    }

    private String readPackageName(Context context, String localApkPath) {
        File localFile = new File(localApkPath);
        if (localFile.exists()) {
            return PackageHelper.getApkPackageName(context, localApkPath);
        }
        return null;
    }

    private void startNewTask(DownloadInfo info, ClickInfo clickInfo, NewsEntity newsEntity) {
        DownloadTask task = new DownloadTask(appContext, info, newsEntity);
        // The task is registered before it starts, so a second click during startup already sees
        // it.
        activeTasks.put(info.rawurl, task);
        task.startDownload(clickInfo);
    }

    public static DownloadHelper fromNewsEntity(NewsEntity infoData) {
        if (infoData == null) {
            return null;
        }
        int downloadAction;
        String mode = infoData.getIsdownload();
        // isdownload "1" means a direct download and "2" a redirect; any other value, null
        // included, yields no helper.
        if ("1".equals(mode)) {
            downloadAction = DownloadInfo.DOWNLOAD_ACTION_DIRECT;
        } else if ("2".equals(mode)) {
            downloadAction = DownloadInfo.DOWNLOAD_ACTION_REDIRECT;
        } else {
            return null;
        }
        // Uses the entity's page URL when there is no dedicated download URL; if both are empty,
        // no helper is returned.
        String url = infoData.getDownloadurl();
        if (TextUtils.isEmpty(url)) {
            url = infoData.getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadHelper helper = new DownloadHelper();
        DownloadKey objKey = new DownloadKey(url);
        DownloadInfo objInfo = getInfo(objKey);
        if (objInfo != null) {
            DownloadKey sameKey = findSameKey(objKey);
            if (sameKey == null) {
                infoData.setDownloadKey(objKey);
            } else {
                infoData.setDownloadKey(sameKey);
            }
            helper.info = objInfo;
        } else {
            infoData.setDownloadKey(objKey);
            objInfo = new DownloadInfo();
            objInfo.rawurl = url;
            objInfo.downloadAction = downloadAction;
            objInfo.pkgname = infoData.getPackagename();
            objInfo.title = infoData.getTopic();
            objInfo.dir = PackageHelper.getDownloadDir(AdConfig.getContext());
            // The file name depends only on the URL, so a given URL always maps to the same file;
            // that is how handleLocalApk and CheckInstallTask find an earlier download.
            objInfo.filename = AdConfig.getMd5Segment(objInfo.rawurl) + ".apk";
            helper.info = objInfo;
            putInfo(objKey, objInfo);
        }
        helper.appContext = AdConfig.getContext();
        return helper;
    }

    /**
     * Sets the initial status in the background: an installed app gives 6, a readable APK at
     * dir/filename gives 2 with progress 100, and otherwise the status is left unchanged.
     */
    private static class CheckInstallTask extends EmptyRequest {

        private Context context;

        private DownloadInfo info;

        private WeakReference<Object> listenerRef;

        private DownloadUpdateListener listener;

        public CheckInstallTask(Context context, DownloadInfo info, WeakReference<Object> listenerRef, DownloadUpdateListener listener) {
            this.context = context;
            this.info = info;
            this.listenerRef = listenerRef;
            this.listener = listener;
        }

        @Override
        protected void execute() {
            try {
                boolean installed = PackageHelper.isAppAvailable(context, info.pkgname);
                if (installed) {
                    // 更新状态
                    info.status = 6;
                } else {
                    String packageName = null;
                    String apkPath = info.dir + "/" + info.filename;
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        packageName = PackageHelper.getApkPackageName(context, apkPath);
                    }
                    if (!TextUtils.isEmpty(packageName)) {
                        info.status = 2;
                        info.progress = 100;
                    }
                }
                // Set even when neither check matched, recording that the check has run.
                info.initialized = true;
                Object listenerObj = listenerRef.get();
                if (listenerObj != null) {
                    WeakReference<DownloadUpdateListener> wr = info.downloadListeners.get(listenerObj);
                    // Calls back only if the listener registered for this object is still the one
                    // captured here, so a replaced listener is skipped. It receives a clone rather
                    // than the shared info.
                    if (wr != null && wr.get() == listener) {
                        listener.onDownloadUpdate(DownloadInfo.clone(info));
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
