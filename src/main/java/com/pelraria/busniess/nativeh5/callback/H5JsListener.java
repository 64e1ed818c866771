package com.pelraria.busniess.nativeh5.callback;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Chrome-client events of CommonH5Activity, for subclasses (createJsListener).
 */
public interface H5JsListener {

    void onProgressChanged(WebView view, int newProgress);

    /**
     * Returning true means the alert was handled and the default dialog is skipped.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    /**
     * Returning true means the confirm was handled and the default dialog is skipped.
     */
    boolean onJsConfirm(WebView view, String url, String message, JsResult result);
}
