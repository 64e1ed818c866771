/*
 * Background service that receives actions from download notifications. For a delete action it
 * stops the matching download and drops it from DownloadHelper's shared activeTasks map, which is
 * keyed by raw URL.
 */
package android.support.shadow.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.download.task.DownloadTask;

public class AppDownloadHandlerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach this service through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The action must equal "delete" to pass, and the first two checks hold whenever it
            // does, so only "delete" enters the body.
            if (!"com.xyz.rundog.APP_DOWNLOAD_CONTINUE".equals(action)
                    && !"com.xyz.rundog.APP_DOWNLOAD_INSTALL".equals(action) && "delete".equals(action)) {
                try {
                    String rawUrl = intent.getStringExtra("extra_raw_url");
                    // If no task is registered for the URL, the null dereference is swallowed by
                    // the empty catch and nothing is removed.
                    DownloadTask downloadTask = DownloadHelper.activeTasks.get(rawUrl);
                    downloadTask.interrupt(); // 中断下载
                    // 清除Task
                    DownloadHelper.activeTasks.remove(rawUrl);
                } catch (Exception e) {
                }
            }
        }
        // After killing the service the system will not recreate it with a null intent.
        return START_NOT_STICKY;
    }
}
