package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the H5 pages. File inputs open the system picker with request code 1; the
 * activity passes the result back through onFileChooserResult.
 */
public class H5WebChromeClientBase extends WebChromeClient {

    private static final int REQUEST_FILE_CHOOSER = 0x01;

    protected Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public H5WebChromeClientBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still open is answered with nothing before the new one takes over.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            this.filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
