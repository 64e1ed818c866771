package com.pelraria.lib.common.download;

import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file over HTTP on a background thread; a failed download deletes what
 * it had written.
 */
public class DownloadHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void download(final String url, final File file, final DownloadCallback callback) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                postStart(callback);
                if (fetch(url, file, callback)) {
                    postSuccess(callback);
                } else {
                    postFailed(callback);
                }
            }
        });
    }

    private static boolean fetch(String url, File file, DownloadCallback callback) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = body.contentLength();
            long written = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    if (total > 0) {
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(callback, percent);
                        }
                    }
                }
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            file.delete();
            return false;
        }
    }

    private static void postStart(final DownloadCallback callback) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    private static void postProgress(final DownloadCallback callback, final int progress) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
            }
        });
    }

    private static void postFailed(final DownloadCallback callback) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    private static void postSuccess(final DownloadCallback callback) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
