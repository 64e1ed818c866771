package com.pelraria.busniess.nativeh5.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page-load events of CommonH5Activity, for subclasses (createPageListener).
 */
public interface H5PageListener {

    /**
     * Returning true takes the url over and skips the default handling.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
