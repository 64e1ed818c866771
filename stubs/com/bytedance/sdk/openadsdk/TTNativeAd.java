// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a self-rendered ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A self-rendered ad: the app draws it and registers its views here for clicks and the show event.
 */
public class TTNativeAd {

    TTNativeAd() {
    }

    public int getInteractionType() {
        return AdContent.INTERACTION_TYPE;
    }

    /** Not kept: the stand-in's ads are no app downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Clicks on the click views report onAdClicked and on the creative views onAdCreativeClick (a
     * view in both lists reports the creative click). onAdShow follows once the container is on
     * screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        container.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
