/*
 * Wraps a WebView with a one-call setup of its WebSettings and a hook that reports scroll offsets.
 * The constructor caches the settings object, and every setter below writes through that cached
 * instance. applyDefaultSettings chains those setters in order and finishes by enabling
 * third-party cookies. Scroll changes reach one optional listener, set through
 * setOnScrollChangedCallback, after the base class has handled them.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelraria.lib.common.utils.NetworkUtil;

public class ScrollAwareWebView extends WebView {
    private OnScrollChangedListener scrollListener;
    /**
     * Taken once in the constructor and reused by every setter, so each setter changes this view's
     * own settings.
     */
    private WebSettings settings;

    public ScrollAwareWebView(Context context) {
        super(context);
        settings = getSettings();
    }

    /**
     * Reads connectivity at call time, so the chosen cache mode does not follow later network
     * changes unless this is called again.
     */
    public void applyDefaultSettings() {
        //移除系统默认注入的js接口
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        boolean isNetConn = NetworkUtil.isConnected(getContext());
        // Online uses normal HTTP caching; offline prefers cached pages even if stale and goes to
        // the network only when nothing is cached.
        if (isNetConn) {
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置是否支持javaScript
        setJavaScriptEnabled(true);
        setJavaScriptCanOpenWindowsAutomatically(true);
        setRenderPriority(WebSettings.RenderPriority.HIGH);
        setAllowFileAccess(true);
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);

        //设置application cache路径
        String appCachePath = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        setAppCachePath(appCachePath);
        // The path above and the size limit below are still written, although the application
        // cache itself is switched off here.
        setAppCacheEnabled(false);
        setEnableSmoothTransition(true);
        //设置application cache大小最大值8M
        long mAppMaxSize = 1024 * 1024 * 8;
        setAppCacheMaxSize(mAppMaxSize);

        // setMixedContentMode exists only from API 21; compatibility mode lets some insecure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setPluginState(WebSettings.PluginState.ON);
        setAllowContentAccess(true);
        enableThirdPartyCookies();
    }

    private void enableThirdPartyCookies() {
        // setAcceptThirdPartyCookies applies to this WebView only and exists from API 21; on older
        // versions the cookie policy is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    private void setAllowContentAccess(boolean flag) {
        settings.setAllowContentAccess(flag);
    }

    private void setPluginState(WebSettings.PluginState pluginState) {
        settings.setPluginState(pluginState);
    }

    public void setAllowFileAccess(boolean flag) {
        settings.setAllowFileAccess(flag);
    }

    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    /**
     * Exceptions from the settings call are printed and swallowed, so callers never see them.
     */
    public void setJavaScriptEnabled(boolean flag) {
        try {
            settings.setJavaScriptEnabled(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    public void setTextSize(WebSettings.TextSize textSize) {
        settings.setTextSize(textSize);
    }

    /**
     * Below API 11 this call does nothing.
     */
    public void setEnableSmoothTransition(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(flag);
        }
    }

    /**
     * Below API 14 this call does nothing.
     */
    public void setTextZoom(int textZoom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(textZoom);
        }

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Holds a single listener; a new call replaces the old one and null turns reporting off.
     */
    public void setOnScrollChangedCallback(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
