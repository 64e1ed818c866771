/*
 * Fetches a single TT splash ad and hands it to MaterialSplashAd for display. requestAd does
 * nothing once the splash state is finished or no adInfo is set; otherwise it queues the SDK
 * request on the main thread. SplashListener turns the SDK's load, error, timeout, click, skip and
 * time-over callbacks into the base class's notify, show and finish calls.
 */
package com.android.ots.flavor.csj;

import android.app.Activity;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.controller.SplashLoader;
import android.support.shadow.splash.view.SplashView;
import android.support.shadow.splash.impl.MaterialSplashAd;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelraria.business.AppContextProvider;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.ScreenUtils;

public class SplashAdProvider extends MaterialSplashAd {

    private SplashListener splashListener;

    public SplashAdProvider(SplashLoader loader, Activity activity, SplashView container, SplashCallback callback) {
        super(loader, activity, container, callback);
    }

    @Override
    public void requestAd() {
        if (state.isFinished() || adInfo == null) {
            return;
        }
        super.requestAd();
        // Posted at the front of the queue, so the load starts ahead of other pending main-thread
        // work. The accepted image height is 1.5 times the screen width: a 1080-wide screen asks
        // for 1080 by 1620.
        MainHandler.getInstance().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                int width = ScreenUtils.getScreenWidth(AppContextProvider.getContext());
                TtSdkInitializer.getAdManager(AppContextProvider.getContext()).setAppId(adInfo.appId);
                splashListener = new SplashListener();
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(adInfo.positionId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setImageAcceptedSize(width, (int) (1.5f * width))
                        .build();
                // The 3500 argument is the SDK's load timeout; when it expires, onTimeout reports
                // failure with code -1.
                TtSdkInitializer.getAdManager(activity).createAdNative(activity)
                        .loadSplashAd(slot, new SplashListener(), 3500);
            }
        });
    }

    @Override
    public String getSourceName() {
        return "jinrisdk";
    }

    private class SplashListener implements TTAdNative.SplashAdListener,
            TTSplashAd.AdInteractionListener {

        @Override
        public void onError(int i, String s) {
            notifyFailed(i, s);
        }

        @Override
        public void onTimeout() {
            notifyFailed(-1, "onTimeout");
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // The material is parsed and shown first. Interaction events are then routed to the
            // listener stored in splashListener, and the SDK's view is added to the container's
            // dedicated child view.
            showWithMaterial(SplashMaterialParser.fromSplashAd(ttSplashAd));
            ttSplashAd.setSplashInteractionListener(splashListener);
            container.getJinriView().addView(ttSplashAd.getSplashView());
        }

        @Override
        public void onAdClicked(View view, int i) {
            onAdClick();
        }

        @Override
        public void onAdShow(View view, int i) {
        }

        @Override
        public void onAdSkip() {
            // A skip counts as a dismissal, while running to the end counts as presented; both
            // then call finishIfShowing.
            onAdDismissed();
            finishIfShowing();
        }

        @Override
        public void onAdTimeOver() {
            onAdPresent();
            finishIfShowing();
        }
    }
}
