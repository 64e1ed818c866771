// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a splash ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A splash ad. Its view shows the title; once the view is on screen it reports onAdShow, and after
 * the display time onAdTimeOver. Clicks on it report onAdClicked.
 */
public class TTSplashAd {

    private static final long DISPLAY_MILLIS = 3000;

    /** Named as the app's material parser reads it by reflection. */
    private final AdContent d;
    private final Context context;
    private View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdContent content) {
        this.context = context;
        this.d = content;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = d.newView(context);
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, AdContent.INTERACTION_TYPE);
                }
            });
            splashView.post(() -> {
                if (listener != null) {
                    listener.onAdShow(splashView, AdContent.INTERACTION_TYPE);
                }
                splashView.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }, DISPLAY_MILLIS);
            });
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
