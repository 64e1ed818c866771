/*
 * A check sends the request, posts the reply to the main thread and parses it in handleResult.
 * When the reply offers a newer version, a dialog appears, and accepting it starts a
 * DownloadManager job whose id is kept in downloadId. The receiver set up by register matches the
 * completion broadcast against that id, then installIfDownloaded confirms success before
 * installing. The download is only installed while register is in effect; if unregister runs
 * first, the APK stays in place without being installed. The single instance holds the checking
 * flag and the pending download id for all callers.
 */
package com.pelraria.business.update.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.config.UrlConfig;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.business.utils.AppUtils;
import com.xyz.rundog.R;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Asks the server's update endpoint (UrlConfig.typeUpVersionUrl) for the newest version. A reply
 * {code:"0", data:{version_code, url, content}} with a version code above the installed one
 * offers the update in a dialog; accepting downloads the APK with the system DownloadManager,
 * and while registered the manager hands the finished file to the installer.
 */
public class UpdateManager {

    /**
     * checkUpdate source for a check the user asked for (settings): it also reports "latest
     * version" and failures by toast.
     */
    public static final int FROM_SETTING = 1;

    /**
     * One fixed name in the app's external Downloads folder, so startDownload, getApkFile and
     * installIfDownloaded all refer to the same file.
     */
    private static final String APK_NAME = "update.apk";

    private static UpdateManager instance;

    /**
     * The network reply is posted here, so the checking flag and the dialog are handled on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while not registered; register and unregister use it as their flag.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * -1 when no download is pending; the receiver compares against it to ignore other downloads.
     */
    private long downloadId = -1;
    private boolean checking;

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Starts listening for the end of the APK download. Registering twice keeps one receiver.
     */
    public void register() {
        if (downloadReceiver != null) {
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != -1 && id == downloadId) {
                    // Reset before installing, so a repeated broadcast for the same id installs
                    // nothing a second time.
                    downloadId = -1;
                    installIfDownloaded(context.getApplicationContext(), id);
                }
            }
        };
        Context context = AppContextProvider.getContext();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The flag-taking overload is used from TIRAMISU on; the exported flag lets the completion
        // broadcast from outside the app reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver, filter);
        }
    }

    public void unregister() {
        if (downloadReceiver == null) {
            return;
        }
        // Unregisters from the same application context that register used.
        AppContextProvider.getContext().unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
    }

    /**
     * A silent check: a dialog shows only when there is a newer version.
     */
    public void checkUpdate(Activity activity) {
        // 0 is any source other than FROM_SETTING, so failures and an up-to-date result show no
        // toast.
        checkUpdate(activity, 0);
    }

    /**
     * One check at a time; a call while another is under way is dropped.
     */
    public void checkUpdate(final Activity activity, final int from) {
        // A second call while the flag is set is dropped, and its activity gets no reply.
        if (checking) {
            return;
        }
        checking = true;
        ApiRequest.sendEncrypted(UrlConfig.typeUpVersionUrl, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onResult(final String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before handling, so a later check can start even when
                        // handleResult returns early.
                        checking = false;
                        handleResult(activity, from, result);
                    }
                });
            }
        });
    }

    private void handleResult(Activity activity, int from, String result) {
        // A finishing activity drops the result, with no dialog or toast.
        if (activity.isFinishing()) {
            return;
        }
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(result);
            // Only a code of "0" is accepted; optString also turns a numeric 0 into "0".
            if ("0".equals(json.optString("code"))) {
                data = json.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            if (from == FROM_SETTING) {
                ToastUtils.show(R.string.update_check_failed);
            }
            return;
        }
        // Example: a server code of 12 against an installed 11 offers the dialog, while 11 against
        // 11 toasts "latest" only for FROM_SETTING; a missing code counts as 0 and is never newer.
        int versionCode = data.optInt("version_code", 0);
        String url = data.optString("url");
        // A newer version without a URL is treated as up to date.
        if (versionCode > getInstalledVersionCode(activity) && !TextUtils.isEmpty(url)) {
            showUpdateDialog(activity, data.optString("content"), url);
        } else if (from == FROM_SETTING) {
            ToastUtils.show(R.string.update_latest_version);
        }
    }

    private void showUpdateDialog(final Activity activity, String content, final String url) {
        CommonDialog.createConfirmDialog(activity, content,
                activity.getString(R.string.update_dialog_later),
                activity.getString(R.string.update_dialog_now),
                "dialog_from_update",
                new CommonDialog.ConfirmDialogCallback() {
                    // Choosing later does nothing; the update is offered again at the next check.
                    @Override
                    public void onCancel(String tag) {
                    }

                    @Override
                    public void onConfirm(String tag) {
                        // The application context lets the download outlive the activity.
                        startDownload(activity.getApplicationContext(), url);
                    }
                }).showDialog();
    }

    /**
     * Replaces an earlier update APK and queues the download with a system notification.
     */
    private void startDownload(Context context, String url) {
        // The old APK is removed first, so the file at the fixed path that installIfDownloaded
        // checks comes from this download.
        File apk = getApkFile(context);
        if (apk.exists()) {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(context.getString(R.string.app_name));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Replaces any earlier pending id, so only the latest download leads to an install.
        downloadId = manager.enqueue(request);
        ToastUtils.show(R.string.update_downloading);
    }

    private void installIfDownloaded(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        boolean successful = false;
        // A download with no row, for example one that was removed, leaves successful false and
        // installs nothing.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                successful = status == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        File apk = getApkFile(context);
        // The install needs both the successful status and the file at the fixed path.
        if (successful && apk.exists()) {
            AppUtils.installApk(context, apk, context.getPackageName());
        }
    }

    private File getApkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
    }

    /**
     * Returns 0 when the lookup fails, so any positive server code then counts as newer.
     */
    private int getInstalledVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
