// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: one native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad with the title and description of its position, no images or icon, not an app and
 * not a video. Once bound, it reports exposure when the container is on screen and a click for each
 * click on the clickable views.
 */
public class NativeUnifiedADData {

    /** Ad pattern: one image with title and description (2 would be a video, 3 three images). */
    private static final int PATTERN_IMAGE = 1;
    /** App status: not installed. */
    private static final int APP_STATUS_NOT_INSTALLED = 0;

    private final String title;
    private final String desc;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        title = "GDT ad " + posId;
        desc = "Stand-in ad for position " + posId;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews) {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
        container.post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    /** No video to play. The listener is not modelled; the app passes null. */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, Object mediaListener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return APP_STATUS_NOT_INSTALLED;
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public String getImgUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
