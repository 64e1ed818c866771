/*
 * Downloads one ad APK on its own thread and reports each state change. run resets the shared
 * DownloadInfo, deletes any old file, resolves the real link (directly or through a JSON redirect
 * response), streams the body to dir/filename and checks that the result parses as an APK. Any
 * exception becomes a failure. Each notify step sets the status on the shared info, then passes a
 * cloned snapshot to the DownloadStateReporter and to each live listener.
 */
package android.support.shadow.download.task;

import android.content.Context;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.download.bean.ClickInfo;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.listener.DownloadUpdateListener;
import android.support.shadow.download.listener.DownloadStateReporter;
import android.support.shadow.download.util.IoUtils;
import android.support.shadow.download.utils.PackageHelper;
import android.support.shadow.download.utils.http.RedirectingConnector;
import android.text.TextUtils;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载任务
 */
public class DownloadTask extends Thread {
    private Context context;
    private DownloadInfo info;

    private DownloadStateReporter reporter;

    public DownloadTask(Context context, DownloadInfo downloadInfo, NewsEntity newsEntity) {
        super("DownloadTask");
        this.context = context;
        this.info = downloadInfo;
        this.reporter = new DownloadStateReporter(context, newsEntity);
    }

    /**
     * The click is stored before start so that macro replacement on the thread sees it; as with
     * any Thread, a second call throws IllegalThreadStateException.
     */
    public void startDownload(ClickInfo info) {
        this.info.clickInfo = info;
        start();
    }

    @Override
    public void run() {
        try {
            // Order matters: the link must be resolved before downloadFile, which throws when
            // dstlink is empty.
            resetState();
            deleteExistingFile();
            resolveLink();
            downloadFile();
        } catch (Exception e) {
            info.error = e.getMessage();
            notifyFailed();
        } finally {
            // Runs on success and failure alike, so the entry keyed by rawurl is always cleared
            // when the thread ends.
            DownloadHelper.activeTasks.remove(info.rawurl);
        }
    }

    private void resetState() {
        // dstlink and clickid are not reset here, so they keep any earlier value until resolveLink
        // sets them.
        info.status = 3;// 等待
        info.progress = 0;
        info.totalBytes = 0;
        info.curBytes = 0;
        info.error = null;
    }

    private void deleteExistingFile() {
        // Removes any earlier file at the target path; the result of delete is not checked, and
        // the later FileOutputStream truncates the file anyway.
        File file = new File(info.dir + "/" + info.filename);
        if (file.exists()) {
            file.delete();
        }
    }

    private void resolveLink() {
        // Only DOWNLOAD_ACTION_REDIRECT goes through the redirect response; any other value,
        // including the default 0, downloads rawurl directly.
        if (DownloadInfo.DOWNLOAD_ACTION_REDIRECT == info.downloadAction) {
            resolveRedirect();
        } else {
            info.dstlink = info.rawurl;
        }
    }

    /**
     * 解析跳转
     */
    private void resolveRedirect() {
        // Failures here are swallowed and leave dstlink as it was; if it is still empty,
        // downloadFile throws and the task ends as failed.
        try {
            String url = replaceMacros(info.rawurl, info.clickInfo);
            URL u = new URL(url);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "none");

            HttpURLConnection conn = RedirectingConnector.openWithRedirects(u, headers);
            if (conn == null) {
                return;
            }

            InputStream is = null;
            BufferedReader reader = null;
            try {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                JSONObject jo = new JSONObject(sb.toString());
                // Only a body shaped like {"ret":0,"data":{...}} is used; dstlink and clickid
                // become empty strings when data lacks them, because optString defaults to empty.
                if (jo.has("ret") && jo.optInt("ret", -1) == 0 && jo.has("data")) {
                    JSONObject dataO = jo.getJSONObject("data");
                    info.dstlink = dataO.optString("dstlink");
                    info.clickid = dataO.optString("clickid");
                }
            } catch (Exception e) {
                // 读取失败时不设置dstlink
            } finally {
                IoUtils.close(is);
                IoUtils.close(reader);
                // The connection is released even when reading or parsing fails.
                conn.disconnect();
            }

        } catch (Exception e) {
            // 连接失败时不设置dstlink
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile() throws IOException {
        if (TextUtils.isEmpty(info.dstlink)) {
            // Thrown so that run reports the failure, with a message naming the missing link.
            throw new NullPointerException("dstlink==null");
        }

        Map<String, String> headers = new HashMap<>();
        // Setting Accept-Encoding explicitly stops HttpURLConnection from requesting gzip on its
        // own, so getContentLength can be compared with the bytes actually read.
        headers.put("Accept-Encoding", "none");

        String url = replaceMacros(info.dstlink, info.clickInfo);
        URL u = new URL(url);

        HttpURLConnection rawConnection = RedirectingConnector.openWithRedirects(u, headers);
        if (rawConnection == null) {
            throw new IOException("failed to create connection!");
        }

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            byte[] buf = new byte[8192];
            is = rawConnection.getInputStream();
            String apkpath = info.dir + "/" + info.filename;
            File file = new File(apkpath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(apkpath);

            // getContentLength returns -1 when the server sends no length; totalBytes then stays
            // non-positive, progress stays 0, and the loop ends only at end of stream.
            info.totalBytes = rawConnection.getContentLength();
            info.curBytes = 0;
            while (true) {
                int len = is.read(buf);
                // With a known length, the loop stops once curBytes reaches totalBytes, even if
                // the stream has more data.
                if (len == -1 || info.totalBytes > 0 && info.curBytes >= info.totalBytes) {
                    break;
                }
                // A deleted download (AppDownloadHandlerService interrupts this thread) ends as a
                // failure, so nothing is installed.
                if (isInterrupted()) {
                    throw new InterruptedIOException("download deleted");
                }
                fos.write(buf, 0, len);
                info.curBytes += len;
                // Example: 500000 of 2000000 bytes gives 500000 * 100 / 2000000 = 25. The product
                // is a long, so large files do not overflow. A final read can pass totalBytes,
                // which is why the next line caps progress at 100.
                info.progress = info.totalBytes <= 0 ? 0 : (int) (info.curBytes * 100 / info.totalBytes);
                info.progress = info.progress > 100 ? 100 : info.progress;

                notifyProgress();
            }

            // Parsing runs before notifyFinished, so a file that is not a readable APK is reported
            // as failed and onSuccess never asks to install it.
            parsePackageName(context, apkpath);
            notifyFinished();

        } finally {
            // Both streams and the connection are closed on every exit path, including the
            // interrupt exception.
            IoUtils.close(is);
            IoUtils.close(fos);
            rawConnection.disconnect();
        }

    }

    /**
     * Stores the APK's package name on the shared info; an empty result throws, and run turns that
     * into a failure.
     */
    private void parsePackageName(Context context, String path) {
        info.pkgname = PackageHelper.getApkPackageName(context, path);
        if (TextUtils.isEmpty(info.pkgname)) {
            throw new RuntimeException("bad apk!");
        }
    }

    /**
     * 通知进度
     */
    private void notifyProgress() {
        // Status is set on the shared info before cloning, so the snapshot carries it.
        info.status = 4;// 下载中
        // The reporter and the listeners receive a detached copy, so later writes by the download
        // thread do not change what they got.
        DownloadInfo info = DownloadInfo.clone(this.info);

        reporter.onProgress(info);

        // Listeners whose reference has been cleared are skipped.
        for (WeakReference<DownloadUpdateListener> wr : this.info.downloadListeners.values()) {
            DownloadUpdateListener listener = wr.get();
            if (listener != null) {
                listener.onDownloadUpdate(info);
            }
        }
    }

    /**
     * 通知下载失败
     */
    private void notifyFailed() {
        info.status = 1;// 失败
        DownloadInfo info = DownloadInfo.clone(this.info);

        reporter.onFailure(info);

        for (WeakReference<DownloadUpdateListener> wr : this.info.downloadListeners.values()) {
            DownloadUpdateListener listener = wr.get();
            if (listener != null) {
                listener.onDownloadUpdate(info);
            }
        }
    }

    /**
     * 通知下载完成
     */
    private void notifyFinished() {
        info.status = 2;// 完成
        info.progress = 100;
        DownloadInfo info = DownloadInfo.clone(this.info);

        reporter.onSuccess(info);

        for (WeakReference<DownloadUpdateListener> wr : this.info.downloadListeners.values()) {
            DownloadUpdateListener listener = wr.get();
            if (listener != null) {
                listener.onDownloadUpdate(info);
            }
        }
    }

    /**
     * Fills click placeholders in a URL; a null or empty url is returned unchanged.
     */
    private String replaceMacros(String url, ClickInfo info) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Without click data, sizes become 0 and coordinates become -999.
        if (info == null) {
            url = url.replace("__REQ_WIDTH__", "0").replace("__REQ_HEIGHT__", "0").replace("__WIDTH__", "0").replace("__HEIGHT__", "0").replace("__DOWN_X__", "-999").replace("__DOWN_Y__", "-999").replace("__UP_X__", "-999").replace("__UP_Y__", "-999");
        } else {
            // Both the REQ and plain size macros use the click's width and height, and the down
            // and up coordinates both use the same x and y.
            url = url.replace("__REQ_WIDTH__", "" + info.width).replace("__REQ_HEIGHT__", "" + info.height).replace("__WIDTH__", "" + info.width).replace("__HEIGHT__", "" + info.height).replace("__DOWN_X__", "" + info.x).replace("__DOWN_Y__", "" + info.y).replace("__UP_X__", "" + info.x).replace("__UP_Y__", "" + info.y);
        }

        // The timestamp is in whole seconds, so 5999 ms gives "5".
        url = url.replace("__UTC_TS__", "" + (System.currentTimeMillis() / 1000));

        return url;
    }

}
