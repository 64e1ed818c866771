// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a template (express) ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An ad the SDK renders itself. render() answers with a view showing the title; onAdShow follows
 * once that view is on screen, and clicks on it report onAdClicked.
 */
public class TTNativeExpressAd {

    /** Named as the app's material parser reads it by reflection. */
    private final AdContent c;
    private final Context context;
    private final float width;
    private final float height;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdContent content, float width, float height) {
        this.context = context;
        this.c = content;
        this.width = width;
        this.height = height;
    }

    /** Not kept: the stand-in's ads are no app downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            final View view = c.newView(context);
            view.setOnClickListener(v -> listener.onAdClicked(v, AdContent.INTERACTION_TYPE));
            listener.onRenderSuccess(view, width, height);
            view.post(() -> listener.onAdShow(view, AdContent.INTERACTION_TYPE));
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
