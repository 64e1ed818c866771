package android.support.shadow.download.listener;

import android.support.shadow.download.bean.DownloadInfo;

/**
 * Receives a copy of a download's state whenever it changes (waiting, progress, done, failed,
 * installed).
 */
public interface DownloadUpdateListener {
    void onDownloadUpdate(DownloadInfo info);
}
