// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash ad for one position. fetchAndShowIn puts a view with the ad's title into the container;
 * once it is on screen the ad reports present and exposure, ticks down each second and is then
 * dismissed. Clicks on the view report onADClicked.
 */
public class SplashAD {

    private static final long DISPLAY_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private View view;

    /** The fetch timeout is not needed: the stand-in always has an ad at once. */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        TextView textView = new TextView(activity);
        textView.setText("GDT ad " + posId);
        textView.setOnClickListener(v -> listener.onADClicked());
        view = textView;
        container.addView(view);
        view.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick(DISPLAY_MILLIS);
        });
    }

    private void tick(long millisLeft) {
        listener.onADTick(millisLeft);
        if (millisLeft <= 0) {
            listener.onADDismissed();
            return;
        }
        view.postDelayed(() -> tick(millisLeft - TICK_MILLIS), TICK_MILLIS);
    }
}
