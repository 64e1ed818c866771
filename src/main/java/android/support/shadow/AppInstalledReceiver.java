package android.support.shadow;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.shadow.download.DownloadTrackStore;
import android.text.TextUtils;

/**
 * Listens for newly installed packages. An install of an app that an ad download left a track for
 * reports the install-done event (DownloadTrackStore.removeTrack).
 */
public class AppInstalledReceiver extends BroadcastReceiver {

    /**
     * Registers a receiver for package installs on the application context.
     */
    public static void register(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        application.registerReceiver(new AppInstalledReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        DownloadTrackStore.removeTrack(packageName);
    }
}
