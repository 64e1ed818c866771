/*
 * Keeps a download ad's button label in step with its download state. bindView registers one
 * listener on the entity's DownloadHelper; that listener throttles progress events and posts label
 * changes to the main thread; unbindView removes it again. The button is held only weakly, so a
 * collected view is skipped rather than updated, and unbindView does nothing unless bindView
 * registered first.
 */
package android.support.shadow.download;

import android.content.Context;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.listener.DownloadUpdateListener;
import android.support.shadow.utils.AdUtils;
import android.widget.TextView;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.utils.MainHandler;

import java.lang.ref.WeakReference;

public class DownloadButtonBinder {

    WeakReference<TextView> viewRef;

    /**
     * Created on the first successful bind and reused afterwards; a later bindView only replaces
     * viewRef and does not register again, so the existing listener starts updating the new view.
     */
    DownloadUpdateListener listener;

    public void bindView(final Context context, final NewsEntity newsEntity, TextView view) {
        try {
            if (AdUtils.canDownloadAd(newsEntity) && view != null) {
                viewRef = new WeakReference<TextView>(view);
                final DownloadHelper helper = newsEntity.adsObject;
                if (listener == null) {
                    listener = new DownloadUpdateListener() {

                        long lastUpdateTime;

                        // The last progress value let through; the label shows this value, not
                        // info.progress.
                        int lastProgress = 0;

                        @Override
                        public void onDownloadUpdate(final DownloadInfo info) {
                            if (info == null) {
                                return;
                            }
                            // Throttle progress updates while downloading
                            if (info.status == 4) {
                                if (info.progress == lastProgress) {
                                    return;
                                }
                                long currentTime = System.currentTimeMillis();
                                // Example: 40% and then 41% arriving 60 ms later drops the 41%. A
                                // 100% event passes even inside the 100 ms window, so the final
                                // state still gets through, but a repeated 100% is dropped by the
                                // equal-progress check above.
                                if (currentTime - lastUpdateTime < 100 && info.progress != 100) {
                                    return;
                                }
                                lastProgress = info.progress;
                                lastUpdateTime = currentTime;
                            }
                            // The view is checked again inside run() because it can be collected
                            // before the posted task executes.
                            if (null != viewRef.get()) {
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView resourceButton = viewRef.get();
                                        if (null == resourceButton) {
                                            return;
                                        }
                                        // Status 3 shows "download now", 4 "downloading N%" or
                                        // "install now" at 100, 2 "install now", 1 "download
                                        // failed", 6 "open app", and any other status "download
                                        // now".
                                        if (info.status == 3) {
                                            resourceButton.setText("立即下载");
                                        } else if (info.status == 4) {
                                            if (lastProgress == 100) {
                                                resourceButton.setText("立即安装");
                                            } else {
                                                resourceButton.setText(String.format("下载中%d%%", lastProgress));
                                            }
                                        } else if (info.status == 2) {
                                            resourceButton.setText("立即安装");
                                        } else if (info.status == 1) {
                                            resourceButton.setText("下载失败");
                                        } else if (info.status == 6) {
                                            resourceButton.setText("打开应用");
                                        } else {
                                            resourceButton.setText("立即下载");
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // Registering also starts DownloadHelper's background install check, which
                    // reports the initial state through this same listener.
                    helper.addListener(view, listener);
                }
            }
        } catch (Exception e) {
        }
    }

    public void unbindView(NewsEntity newsEntity) {
        try {
            // The current view is the key the listener was registered under, so it must still be
            // reachable for removal to happen.
            if (listener != null && viewRef != null && viewRef.get() != null) {
                DownloadHelper helper = newsEntity.adsObject;
                helper.removeListener(viewRef.get(), listener);
            }
        } catch (Exception e) {
        }
    }
}
