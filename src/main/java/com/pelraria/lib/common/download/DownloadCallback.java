package com.pelraria.lib.common.download;

/**
 * Events of one DownloadHelper download, all delivered on the main thread. Override the ones
 * needed; each default does nothing.
 */
public class DownloadCallback {

    public void onStart() {
    }

    /**
     * @param progress percent written, 0 to 100; only sent when the server gives the length
     */
    public void onProgress(int progress) {
    }

    public void onFailed() {
    }

    public void onSuccess() {
    }
}
