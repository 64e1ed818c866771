/*
 * Singleton around the system NotificationManager and the ad download directory, plus static
 * helpers that turn a title and URL into a DownloadRequest. Creating the instance resolves and
 * checks the directory. enqueue builds a request and hands it to the instance's submit method.
 * getDownloadDir returns a folder under the app's external Downloads files directory, creating it
 * when needed.
 */
package android.support.shadow.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.support.shadow.AdConfig;
import android.support.shadow.utils.CacheLRU;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadNotifier {

    private Context appContext;

    private static DownloadNotifier instance;

    private NotificationManager notificationManager;

    private int downloadNotifyId = 9527;

    private int installNotifyId = 9527;

    private final HashMap<String, Integer> notificationIds = new HashMap<String, Integer>();

    private final HashMap<String, DownloadRequest> pendingTasks = new HashMap<String, DownloadRequest>();

    private final HashMap<String, Notification> notifications = new HashMap<String, Notification>();

    private Map<String, String> pathCache = new CacheLRU<String, String>(10, 10);

    private Map<String, Object> tagCache = new CacheLRU<String, Object>(10, 10);

    private DownloadNotifier(Context context) {
        // Holds the application context so the singleton keeps no Activity alive.
        this.appContext = context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ensureDownloadDir();
    }

    public static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    // Double-checked, so only the first caller creates the instance; later calls
                    // ignore their context argument.
                    instance = new DownloadNotifier(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static String getDownloadDir() {
        File filesDir = AdConfig.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Returns null when external storage is unavailable or either folder cannot be created;
        // callers must treat null as "no download directory".
        if (filesDir == null) {
            return null;
        }
        if (!filesDir.exists() && !filesDir.mkdirs()) {
            return null;
        }

        File dftt = new File(filesDir.getAbsoluteFile(), "DFTTDownloads");
        if (!dftt.exists() && !dftt.mkdirs()) {
            return null;
        }

        return dftt.getAbsolutePath();
    }

    private boolean ensureDownloadDir() {
        String dir = getDownloadDir();
        if (TextUtils.isEmpty(dir)) {
            return false;
        }

        File fDir = new File(dir);
        boolean[] flags = AdConfig.getFileFlags(fDir);
        // If the first flag is set and the second clear, the directory is created and reported
        // usable; otherwise it counts as usable only when both flags are set.
        if (flags[0] && !flags[1]) {
            try {
                fDir.mkdirs();
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        return flags[0] && flags[1];
    }

    private static DownloadRequest buildRequest(String title, String url, Object tag, String platform, String adPosition) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the URL, so the request always has display text.
            title = url;
        }

        String fileName = extractFileName(url);

        // platform and adPosition go into the groupId and extra fields; subtitle stays null.
        return new DownloadRequest(fileName, null, title, url, tag, platform, adPosition);
    }

    private static String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Example: "a/b/app.apk" gives "app.apk", while "a/b/" ends in the slash and is returned
        // whole, as is a URL with no slash at all.
        int i = url.lastIndexOf("/");
        if (i != -1) {
            if (i + 1 < url.length()) {
                return url.substring(i + 1);
            }
        }
        return url;
    }

    public static void enqueue(Context context, String url, Object tag) {
        // The short form passes no title and "-1" for both platform and ad position.
        enqueue(context, null, url, tag, "-1", "-1");
    }

    public static void enqueue(Context context, String title, String url, Object tag, String platform, String adPosition) {
        // buildRequest returns null for an empty URL, and that null is still passed on.
        DownloadRequest request = buildRequest(title, url, tag, platform, adPosition);
        DownloadNotifier notifier = getInstance(context);
        notifier.submit(request);
    }

    private void submit(DownloadRequest request) {
    }

    public static class DownloadRequest {

        public String fileName;

        public String subtitle;

        public String title;

        public String url;

        public Object tag;

        public String groupId;

        public String extra;

        public DownloadRequest(String fileName, String subtitle, String title, String url, Object tag, String groupId,
                               String extra) {

            this.fileName = fileName;
            this.subtitle = subtitle;
            this.title = title;
            this.url = url;
            this.tag = tag;
            this.groupId = groupId;
            this.extra = extra;
        }
    }
}
