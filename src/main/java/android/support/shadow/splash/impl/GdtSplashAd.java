/*
 * Shows a GDT SDK splash ad inside the container's GDT view and maps the SDK's listener events
 * onto the SplashAdBase flow. requestAd posts the SDK setup to the front of the main queue. A
 * present event passes the ad's material to showWithMaterial, and a no-ad event reports failure. A
 * dismiss event uses the last countdown tick to choose between the present and dismissed hooks,
 * then ends the splash. The shared loader state keeps a late result from showing once another
 * splash has finished it.
 */
package android.support.shadow.splash.impl;

import android.app.Activity;
import android.view.View;

import com.android.ots.flavor.gdt.material.SplashMaterials;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.pelraria.lib.common.utils.MainHandler;

import android.support.shadow.splash.controller.SplashLoader;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.view.SplashView;

public class GdtSplashAd extends MaterialSplashAd {

    private SplashAD gdtSplash;
    /**
     * Milliseconds left on the SDK countdown as of the last onADTick; onADDismissed reads it.
     */
    private long remainingMillis;

    public GdtSplashAd(SplashLoader loader, Activity activity, SplashView container, SplashCallback callback) {
        super(loader, activity, container, callback);
    }

    @Override
    public void requestAd() {
        if (state.isFinished() || adInfo == null) {
            return;
        }
        super.requestAd();
        // postAtFrontOfQueue runs the setup ahead of other pending main-thread messages. The view
        // check is inside the task because the container may have no GDT view by then.
        MainHandler.getInstance().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (container == null || container.getGDTView() == null) {
                    notifyFailed(-1, "view is null");
                    return;
                }
                container.getGDTView().setVisibility(View.VISIBLE);
                // The SDK ad is built with the app and position ids from adInfo; its listener
                // routes every SDK event back into this object.
                gdtSplash = new SplashAD(activity, adInfo.appId, adInfo.positionId, new SplashADListener() {
                    @Override
                    public void onADClicked() {
                        onAdClick();
                    }

                    @Override
                    public void onADDismissed() {
                        // Fewer than 1000 ms left counts as played through: a dismiss after tick
                        // 800 calls onAdPresent, one after tick 3000 calls onAdDismissed. Before
                        // showing, neither hook runs.
                        if (showing && remainingMillis < 1000) {
                            onAdPresent();
                        } else if (showing) {
                            onAdDismissed();
                        }
                        finishIfShowing();
                    }

                    @Override
                    public void onADPresent() {
                        // If another splash already finished the loader, the GDT view is hidden on
                        // the UI thread; showWithMaterial then returns early for the same reason.
                        if (state == null || state.isFinished()) {
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    container.getGDTView().setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        showWithMaterial(SplashMaterials.fromSplashAd(gdtSplash));
                    }

                    @Override
                    public void onADTick(long l) {
                        remainingMillis = l;
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // A no-ad result after the splash is on screen is ignored. A failure
                        // before showing hides the GDT view and is reported.
                        if (!showing) {
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    container.getGDTView().setVisibility(View.INVISIBLE);
                                }
                            });
                            notifyFailed(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADExposure() {

                    }
                }, 5000);
                gdtSplash.fetchAndShowIn(container.getGDTView());
            }
        });
    }


    @Override
    public void notifyFailed(int errorCode, String errorMsg) {
        super.notifyFailed(errorCode, errorMsg);
    }

    @Override
    public String getSourceName() {
        // showSplash passes this name to the container to pick which channel's view to show.
        return "gdtsdk";
    }

}
