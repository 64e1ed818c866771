// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: app-download progress callbacks.
package com.bytedance.sdk.openadsdk;

/**
 * Progress of an advertised app's download. The stand-in's ads are no app downloads, so it never
 * calls these.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
