package com.pelraria.busniess.nativeh5.download;

import com.pelraria.busniess.nativeh5.bean.ApkDownloadInfo;

/**
 * Progress of the H5 APK downloads run by ApkDownloadManager. The info carries the status code, so
 * onComplete serves both "downloaded, installing" (3) and "installed" (5).
 */
public interface ApkDownloadListener {

    void onStart(ApkDownloadInfo info);

    void onProgress(ApkDownloadInfo info);

    void onPause(ApkDownloadInfo info);

    void onComplete(ApkDownloadInfo info);

    void onError(ApkDownloadInfo info);
}
