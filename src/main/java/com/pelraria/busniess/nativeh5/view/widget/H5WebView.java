package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.URLUtil;

import com.pelraria.busniess.nativeh5.dsbridge.SHBridgeHelper;
import com.pelraria.busniess.nativeh5.dsbridge.api.AdBridge;
import com.pelraria.busniess.nativeh5.dsbridge.api.NativeJsBridge;
import com.pelraria.common.view.widget.ScrollAwareWebView;

/**
 * The WebView of the H5 pages. It owns the JS bridge: the app API (NativeJsBridge) answers
 * methods without a namespace ("getInfoSync"), the ad API (AdBridge) those under "ad"
 * ("ad.videoAsync").
 */
public class H5WebView extends ScrollAwareWebView {

    private static final String AD_NAMESPACE = "ad";

    private SHBridgeHelper bridgeHelper;
    private NativeJsBridge nativeJsBridge;
    private AdBridge adBridge;

    public H5WebView(Activity activity) {
        super(activity);
        applyDefaultSettings();
        nativeJsBridge = new NativeJsBridge(activity);
        adBridge = new AdBridge(activity, this);
        bridgeHelper = new SHBridgeHelper();
        bridgeHelper.attachWebView(this);
        bridgeHelper.addJavascriptObject(nativeJsBridge, null);
        bridgeHelper.addJavascriptObject(adBridge, AD_NAMESPACE);
    }

    @Override
    public void loadUrl(String url) {
        // The ad API reports the page a slot was loaded on; script urls are not pages.
        if (URLUtil.isNetworkUrl(url)) {
            adBridge.loadPosition(url);
        }
        super.loadUrl(url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch positions go along with ad clicks.
        adBridge.dispatchTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called from the page's onResume: resumes the WebView and tells the page (viewDidAppear).
     */
    public void resume() {
        onResume();
        bridgeHelper.onViewAppear();
    }

    /**
     * Called from the page's onPause: pauses the WebView and tells the page (viewDisAppear).
     */
    public void pause() {
        onPause();
        bridgeHelper.onViewDisappear();
    }

    /**
     * The statistics id the page set through userPagePathAsync; null until it does.
     */
    public String getPageId() {
        return nativeJsBridge.getPageId();
    }

    /**
     * Hands the back key to the page (onBackFinish).
     */
    public void notifyJsBack() {
        bridgeHelper.onBackFinish();
    }

    @Override
    public void destroy() {
        bridgeHelper.onDestroy();
        super.destroy();
    }
}
