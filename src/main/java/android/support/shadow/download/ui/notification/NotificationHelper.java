/*
 * Builds one custom-layout notification per download, tagged with the download's raw URL and id 0,
 * so repeated calls for the same download update it in place. getInstance keeps a single shared
 * helper on the application context. Its downloadTimes map remembers when each URL was first
 * shown, so the displayed time stays fixed across progress updates. The status on each
 * DownloadInfo picks the icon and the progress text. For a paused download it also sets a tap
 * action that starts AppDownloadHandlerService with the raw URL.
 */
package android.support.shadow.download.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.service.AppDownloadHandlerService;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.pelraria.business.utils.NotificationThemeUtils;
import com.xyz.rundog.R;

import java.util.HashMap;

/**
 * Notification通知工具类
 */
public class NotificationHelper {
    public static NotificationHelper instance;
    private final Context appContext;
    private final NotificationManager notificationManager;

    /**
     * Maps raw URL to the first time a notification was shown for it. Entries are never removed,
     * so a URL shown again later reuses its old time.
     */
    private final HashMap<String, Long> downloadTimes = new HashMap<>();

    public NotificationHelper(Context context) {
        // Keeping only the application context avoids holding an activity alive through the static
        // instance.
        appContext = context.getApplicationContext();
        notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public static NotificationHelper getInstance(Context context) {
        // Double-checked lazy creation; the application context of whichever caller arrives first
        // is kept.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public void showNotification(DownloadInfo info) {
        Context context = appContext;
        // Any failure while building or posting, including a null info, is swallowed, so the
        // notification is simply left as it was.
        try {
            // Statuses 1 and 2 remove this URL's notification and return without building
            // anything.
            if (info.status == 2 || info.status == 1) {
                notificationManager.cancel(info.rawurl, 0);
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 用户点击后自动移除
            builder.setAutoCancel(true);
            final long notificationCreateTime;
            // The first call for a URL records the current time and later calls reuse it, so
            // setWhen shows when the download started, not the last update. Example: shown at
            // t=1000 ms and updated at t=5000 ms, both builds use 1000.
            if (downloadTimes.containsKey(info.rawurl)) {
                notificationCreateTime = downloadTimes.get(info.rawurl);
            } else {
                notificationCreateTime = System.currentTimeMillis();
                downloadTimes.put(info.rawurl, notificationCreateTime);
            }
            builder.setWhen(notificationCreateTime);

            // Chooses the dark or light layout from the current system theme on every call.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), NotificationThemeUtils.isDarkTheme(context) ? R.layout.qsmy_download_notification_layout_dark : R.layout.qsmy_download_notification_layout);

            contentView.setTextViewText(R.id.tv_title, info.title);
            int resId = 0;
            // Paused (5) and downloading (4) set an icon and progress text here. Other statuses
            // leave resId at 0 and the progress text unset.
            switch (info.status) {
                case 5: // 暂停
                    resId = android.R.drawable.stat_sys_warning;
                    contentView.setTextViewText(R.id.tv_progress, "暂停");
                    break;
                case 4: // 下载中
                    resId = android.R.drawable.stat_sys_download;
                    contentView.setTextViewText(R.id.tv_progress, info.progress + "%");
                    break;
                case 2: // 下载完成
                    resId = android.R.drawable.stat_sys_download_done;
                    contentView.setTextViewText(R.id.tv_progress, "立即安装");
                    break;
                default:
                    break;
            }
            builder.setSmallIcon(resId);
            // The maximum is 100, so info.progress is read as a percentage from 0 to 100; while
            // downloading, the same value is shown as text.
            contentView.setProgressBar(R.id.progress_bar, 100, info.progress, false);
            // 根据状态设置点击事件
            if (info.status == 5) {
                // 暂停
                Intent intent = new Intent(context, AppDownloadHandlerService.class);
                intent.setAction("com.xyz.rundog.APP_DOWNLOAD_CONTINUE");
                intent.putExtra("extra_raw_url", info.rawurl);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so the latest raw URL is the one delivered.
                PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(operation);
            } else if (info.status == 2) {
                Intent intent = new Intent(context, AppDownloadHandlerService.class);
                intent.setAction("com.xyz.rundog.APP_DOWNLOAD_INSTALL");
                intent.putExtra("extra_raw_url", info.rawurl);
                PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(operation);
            }
            Notification notification = builder.build();
            // The RemoteViews are set directly on the built notification, replacing the builder's
            // standard content.
            notification.contentView = contentView;
            // Using the raw URL as tag with id 0 gives each download one notification; a second
            // call with the same URL replaces it.
            notificationManager.notify(info.rawurl, 0, notification);
        } catch (Exception e) {
        }
    }
}
