/*
 * Carries the mutable state of one APK download, which the download thread writes and its
 * observers read, along with weakly held listeners keyed by an owner object. clone makes a
 * detached snapshot, which the download thread hands to listeners on each update.
 */
package android.support.shadow.download.bean;

import android.support.shadow.download.listener.DownloadUpdateListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class DownloadInfo implements Serializable {
    /**
     * 地址直接下载
     */
    public static int DOWNLOAD_ACTION_DIRECT = 1;

    /**
     * 解析跳转地址后下载
     */
    public static int DOWNLOAD_ACTION_REDIRECT = 2;

    private static final long serialVersionUID = -7109637636213413949L;

    /**
     * 状态，等待，完成，失败，下载中
     */
    public int status = 3;

    /**
     * The WeakHashMap holds keys weakly and WeakReference holds listeners weakly, so a collected
     * listener leaves a cleared reference that readers must skip.
     */
    public Map<Object, WeakReference<DownloadUpdateListener>> downloadListeners = new WeakHashMap<>();

    public boolean initialized;//是否已经初始化

    public String pkgname;
    public String appname;
    public String title;
    public String rawurl;
    public String dstlink;
    public String dir;
    public String filename;

    public long totalBytes;
    public long curBytes;
    public int progress;
    public int downloadAction;
    public String error;// 错误信息
    public String clickid;
    public ClickInfo clickInfo;

    /**
     * Replaces any listener already stored under the same key.
     */
    public synchronized void putDownloadListener(Object object, DownloadUpdateListener listener) {
        downloadListeners.put(object, new WeakReference<>(listener));
    }

    public synchronized void removeDownloadListener(Object object) {
        downloadListeners.remove(object);
    }

    /**
     * 拷贝数据
     */
    public static DownloadInfo clone(DownloadInfo do0) {
        // Copies every field except the listener map, clickid and clickInfo, so the copy starts
        // with no listeners and with those two unset.
        DownloadInfo copy = new DownloadInfo();
        copy.status = do0.status;

        copy.pkgname = do0.pkgname;
        copy.appname = do0.appname;
        copy.title = do0.title;
        copy.rawurl = do0.rawurl;
        copy.dstlink = do0.dstlink;
        copy.dir = do0.dir;
        copy.filename = do0.filename;

        copy.totalBytes = do0.totalBytes;
        copy.curBytes = do0.curBytes;
        copy.progress = do0.progress;

        copy.downloadAction = do0.downloadAction;
        copy.error = do0.error;

        copy.initialized = do0.initialized;

        return copy;
    }
}
