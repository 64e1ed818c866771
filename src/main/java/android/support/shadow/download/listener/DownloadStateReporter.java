/*
 * Turns one download's progress, failure and success callbacks into notifications, ad event posts,
 * a stored tracking record and an install request. Per-instance flags ensure the start event and
 * the stored track each happen at most once, and progress notifications are throttled.
 */
package android.support.shadow.download.listener;

import android.content.Context;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.download.DownloadTrackStore;
import android.support.shadow.download.bean.DownloadAdBean;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.ui.notification.NotificationHelper;
import android.support.shadow.download.utils.PackageHelper;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

/**
 * 下载状态上报
 * 
 */
public class DownloadStateReporter {

    /**
     * Starts at -1 so that the first progress value, including 0, is never treated as a repeat.
     */
    private int lastProgress = -1;
    private long lastReportTime = 0;
    private Context context;
    private NewsEntity entity;

    private boolean clickReported = false;
    private boolean finishReported = false;

    public DownloadStateReporter(Context context, NewsEntity entity) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.entity = entity;
    }

    public void onSuccess(DownloadInfo info) {
        
        //下载完成
        NotificationHelper.getInstance(context).showNotification(info);
        AdEventPoster.postDownloadComplete(entity);
        AdEventPoster.postInstallStart(entity);

        // Prevents the track from being saved twice if onSuccess runs again on this reporter.
        if (!finishReported) {
            finishReported = true;
            DownloadTrackStore.saveTrack(DownloadAdBean.fromNewsEntity(entity, info));
        }

        //开始安装
        PackageHelper.installApk(this.context, info.dir + "/" + info.filename, info.pkgname);
    }

    public void onFailure(DownloadInfo info) {
        NotificationHelper.getInstance(context).showNotification(info);
    }

    public void onProgress(DownloadInfo info) {
        //开始下载
        if (!clickReported) {
            clickReported = true;
            entity.setClickid(info.clickid);
            AdEventPoster.postDownloadStart(entity);
        }

        // Repeated percentages are dropped without updating any state.
        if (lastProgress == info.progress) {
            return;
        }

        long ct = System.currentTimeMillis();

        // Drops updates arriving under 100 ms after the last shown one unless progress is 100, so
        // completion always shows. Example: last shown at 1000 ms, progress 37 at 1050 ms is
        // dropped and lastProgress stays unchanged, so a later call can still show it.
        if (ct - lastReportTime < 100 && 100 != info.progress) {
            return;
        }

        lastProgress = info.progress;
        lastReportTime = ct;

        NotificationHelper.getInstance(context).showNotification(info);
    }
}
