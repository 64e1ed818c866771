package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelraria.busniess.nativeh5.callback.H5Interceptor;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;

/**
 * WebViewClient of the H5 pages. http and https links load in the WebView; any other scheme
 * (weixin://, tel:, market://, ...) is handed to the app that handles it.
 */
public class H5WebViewClientBase extends WebViewClient {

    protected Activity activity;
    protected WebView webView;
    protected H5Interceptor interceptor;

    public H5WebViewClientBase(Activity activity, WebView webView, H5Interceptor interceptor) {
        this.activity = activity;
        this.webView = webView;
        this.interceptor = interceptor;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // The page stays where it is whether or not an app took the link.
        H5Navigator.openExternalUri(activity, url);
        return true;
    }
}
