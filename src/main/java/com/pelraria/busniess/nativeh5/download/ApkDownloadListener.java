package com.pelraria.busniess.nativeh5.download;

import com.pelraria.busniess.nativeh5.bean.DownloadInfo2;

/**
 * Progress of the H5 APK downloads run by ApkDownloadManager. The info carries the status code, so
 * onComplete serves both "downloaded, installing" (3) and "installed" (5).
 */
public interface ApkDownloadListener {

    void onStart(DownloadInfo2 info);

    void onProgress(DownloadInfo2 info);

    void onPause(DownloadInfo2 info);

    void onComplete(DownloadInfo2 info);

    void onError(DownloadInfo2 info);
}
