/*
 * Hosts a single H5WebView page whose look and behaviour come from intent extras and from flag
 * substrings inside the url. onCreate reads the flags, builds the title bar, then creates the web
 * view with its clients and loads the html or the url when the network is up. Page events flow
 * back through the inner client classes, which update the back button, title and loading view and
 * then forward to optional listeners from overridable factory methods. The activity also observes
 * AppEventHub for account events that show or hide the loading view, and it unregisters in
 * onDestroy.
 */
package com.pelraria.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.stack.ActivityStackManager;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.busniess.nativeh5.callback.H5Interceptor;
import com.pelraria.busniess.nativeh5.callback.H5JsListener;
import com.pelraria.busniess.nativeh5.callback.H5PageListener;
import com.pelraria.busniess.nativeh5.view.widget.CommonLoadingView;
import com.pelraria.busniess.nativeh5.view.widget.H5WebChromeClientBase;
import com.pelraria.busniess.nativeh5.view.widget.H5WebView;
import com.pelraria.busniess.nativeh5.view.widget.H5WebViewClientBase;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.KeyboardUtil;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.Observable;
import java.util.Observer;

public class CommonH5Activity extends BaseActivity implements Observer {

    protected String url;
    protected String from;
    private String html;
    private String title;
    private boolean hideTitle;
    private boolean showShareBtn;
    /**
     * Set from hide_title_left and also by isHideLeft=1 in initTitleBar; while true, the back
     * button stays hidden even when page history exists.
     */
    protected boolean hideLeftButton;
    private boolean forbidSlide;
    /**
     * When true, reaching 100% progress does not hide the loading view. It then stays until
     * hideLoading is called some other way, for example by account event 63.
     */
    private boolean h5LoadFinish;
    private boolean dogSpecialBg;
    /**
     * When true and the loading view is hidden, back presses go to the page through notifyJsBack
     * instead of native history.
     */
    private boolean onBackForH5;

    protected TitleBar titleBar;
    protected H5WebView webView;
    private LinearLayout webViewContainer;
    private H5PageListener pageListener;
    private H5JsListener jsListener;
    private H5WebChromeClientBase chromeClient;
    private H5WebViewClientBase webViewClient;
    private FrameLayout webFrame;
    protected CommonLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forbidSlide is read from the intent before the layout is set, so isSwipeBackEnabled reflects
        // it from the start of onCreate.
        readSlideFlag();
        setContentView(R.layout.activity_native_h5);
        // Must run before initTitleBar and initViews, which read title, showShareBtn, url and
        // dogSpecialBg. initTitleBar may also set hideLeftButton from isHideLeft=1, and reading
        // the extras afterwards would overwrite that.
        readIntentExtras();
        initTitleBar();
        initViews();
        // A subclass that returns false here leaves the page blank until it calls retryLoad.
        if (shouldAutoLoad()) {
            startLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view's resume and pause are tied to the activity lifecycle here and in onPause.
        webView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pause();
    }

    private void initViews() {
        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
        loadingView = (CommonLoadingView) findViewById(R.id.view_loading);
        webView = new H5WebView(this);

        // The three factory methods return null in this class. Listener uses below are
        // null-checked, and the interceptor is passed to H5WebViewClientBase as is.
        pageListener = createPageListener();

        jsListener = createJsListener();

        chromeClient = new H5ChromeClient(this);
        webViewClient = new H5WebViewClient(this, webView, createInterceptor());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // The web view is created in code and added to this container, which is the same container
        // destroyWebView later empties.
        webViewContainer.addView(webView);
        loadingView.setOnErrorClickListener(new CommonLoadingView.OnErrorClickListener() {
            @Override
            public void onErrorClick() {
                retryLoad();
            }
        });
        // Matched by deleteObserver in onDestroy; without it the hub would keep a reference to
        // this activity and keep calling update after it is destroyed.
        AppEventHub.getInstance().addObserver(this);

        if (dogSpecialBg) {
            loadingView.showSpecialBg();
        }
    }

    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webFrame = (FrameLayout) findViewById(R.id.fg_web);
        boolean hideTitleBackBtn = getIntent().getBooleanExtra("title_bar_back", false);
        if (hideTitleBackBtn) {
            titleBar.setBackButtonVisible(false);
        }
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }
        // The title bar's back arrow hides the soft keyboard first, then walks back through page
        // history, and finishes only when no history is left.
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                if (ScreenUtils.isSoftInputShowing(CommonH5Activity.this)) {
                    ScreenUtils.hideSoftInput(CommonH5Activity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The title_bar_bg extra must be a string that Color.parseColor accepts, such as #RRGGBB
        // or #AARRGGBB.
        String color = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(color)) {
            titleBar.setBackgroundColor(Color.parseColor(color));
        }
        if (showShareBtn) {
            addShareButton();
            onShareReady();
        }

        // Page layout options are passed as query flags in the url
        if (null != url) {
            // Flags are matched with contains, so any url holding the text matches wherever it
            // appears. isfullscreen=1 wins over touming=1, which wins over the default layout.
            if (url.contains("KeyBoardAdjust=1")) {
                KeyboardUtil.setAdjustMode(this, false);
            }
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                if (url.contains("isstatusbar=1")) {
                    webFrame.setPadding(0, 0, 0, 0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else {
                if (url.contains("isHideLeft=1")) {
                    hideLeftButton = true;
                    titleBar.setBackButtonVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Here the status bar height is added to the frame's existing top padding
                    // instead of replacing it; for example, a padding of 10 plus a 24px bar gives
                    // 34.
                    webFrame.setPadding(0, webFrame.getPaddingTop() + ScreenUtils.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareBtn = intent.getBooleanExtra("showShareBtn", false);

        hideLeftButton = intent.getBooleanExtra("hide_title_left", false);
        // Each url flag is a substring test and all three are assigned on every call; a null url
        // leaves all of them false.
        if (null != url && url.contains("h5loadfinish=1")) {
            h5LoadFinish = true;
        } else {
            h5LoadFinish = false;
        }
        if (null != url && url.contains("dogSpecialBg=1")) {
            dogSpecialBg = true;
        } else {
            dogSpecialBg = false;
        }
        if (null != url && url.contains("onbackForH5=1")) {
            onBackForH5 = true;
        } else {
            onBackForH5 = false;
        }
    }

    private void loadPageContent() {
        if (NetworkUtil.isConnected(this)) {
            loadingView.showLoading();
            // Inline html takes priority over the url and is loaded with a fixed base url and an
            // empty history url. When offline, the error view is shown, and its click handler from
            // initViews retries the same path.
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    private void readSlideFlag() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing or empty url leaves forbidSlide at its default false, so swipe back stays
        // enabled.
        if (!TextUtils.isEmpty(url)) {
            forbidSlide = url.contains("forbidSlide=1");
        }
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * startLoading, doLoad and loadPageContent form a plain chain. retryLoad enters through
     * startLoading, so every retry checks the network again.
     */
    private void startLoading() {
        doLoad();
    }

    private void doLoad() {
        loadPageContent();
    }

    /**
     * Hook for subclasses. A non-null listener is asked first about url overrides and hears about
     * page start, finish and errors after this activity's own handling.
     */
    protected H5PageListener createPageListener() {
        return null;
    }

    /**
     * Hook for subclasses. A non-null listener gets every progress update and is asked first about
     * JS alert and confirm dialogs.
     */
    protected H5JsListener createJsListener() {
        return null;
    }

    protected H5Interceptor createInterceptor() {
        return null;
    }

    private class H5WebViewClient extends H5WebViewClientBase {

        H5WebViewClient(Activity activity, final WebView webView, H5Interceptor interceptor) {
            super(activity, webView, interceptor);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (pageListener != null) {
                if (pageListener.shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // History can change with each navigation, so the back button is recomputed on both
            // page start and page finish.
            updateBackButton();
            if (pageListener != null) {
                pageListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error view and clears the page before any listener hears about the error.
            onLoadError();
            if (pageListener != null) {
                pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    private class H5ChromeClient extends H5WebChromeClientBase {

        public H5ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100% the page title is applied through updateTitle, and the loading view is
            // hidden unless h5LoadFinish is set.
            if (newProgress >= 100) {
                if (!h5LoadFinish) {
                    hideLoading();
                }
                updateTitle(view.getTitle());
            }
            if (jsListener != null) {
                jsListener.onProgressChanged(view, newProgress);

            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (jsListener != null) {
                // A true from the listener marks the dialog as handled and skips the base chrome
                // client; onJsConfirm follows the same rule.
                if (jsListener.onJsAlert(view, url, message, result)) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (jsListener != null) {
                if (jsListener.onJsConfirm(view, url, message, result)) {
                    return true;
                }
                return super.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private void addShareButton() {
    }

    /**
     * Subclass hook called once from initTitleBar when showShareBtn is set; it does nothing here.
     */
    protected void onShareReady() {
    }

    private void updateTitle(String title) {
        // A non-empty title from the intent stays for the whole session, and page titles are then
        // ignored. Otherwise an empty title, either of two browser error-page titles, about:blank
        // or the hideTitle flag each give a blank title, and any other page title is shown as is.
        if (TextUtils.isEmpty(this.title)) {
            if (TextUtils.isEmpty(title)) {
                titleBar.setTitelText("");
            } else if ("找不到网页".equals(title) || "网页无法打开".equals(title) || "about:blank".equals(title)) {
                titleBar.setTitelText("");
            } else if (hideTitle) {
                titleBar.setTitelText("");
            } else {
                titleBar.setTitelText(title);
            }
        }
    }

    private void updateBackButton() {
        // Recomputed on every page start and finish, so it overrides the title_bar_back choice
        // made in initTitleBar. For example, the first page has no history and hides the button,
        // and the second page shows it unless hideLeftButton is set.
        if (webView.canGoBack() && !hideLeftButton) {
            titleBar.setBackButtonVisible(true);
        } else {
            titleBar.setBackButtonVisible(false);
        }
    }

    private void onLoadError() {
        loadingView.showError();
        titleBar.setTitelText("");
        webView.loadUrl("");
    }

    protected void hideLoading() {
        loadingView.hideLoading();
    }

    private void destroyWebView() {
        try {
            // The view is detached from its container and stopped before it is destroyed. Any
            // exception along the way is caught, so onDestroy still releases the loading view and
            // unregisters the observer.
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AccountAction events are handled; other arguments and other action types are
        // ignored.
        if (arg instanceof AccountAction) {
            // 62: show loading again when this page is on top; 63: hide loading
            switch (((AccountAction) arg).getType()) {
                case 62:
                    if (ActivityStackManager.isTopActivity(this)) {
                        loadingView.showLoading();
                    }
                    break;
                case 63:
                    hideLoading();
                    break;
            }
        }
    }

    protected void retryLoad() {
        startLoading();
    }

    @Override
    protected String getPageId() {
        // Reads from webView, so this works only after initViews has run.
        return webView.getPageId();
    }

    @Override
    public void onBackPressed() {
        // While the loading view is visible, back always uses native history, even when
        // onbackForH5=1 is set.
        if (onBackForH5 && loadingView.getVisibility() != View.VISIBLE) {
            webView.notifyJsBack();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        loadingView.release();
        AppEventHub.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, to the chrome client's file chooser result; other
        // codes reach only the base class.
        if (requestCode == 0x01) {
            chromeClient.onFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe back is on unless the url carried forbidSlide=1 when the activity was created.
        return !forbidSlide;
    }

    public String getUrl() {
        // Returns the raw url extra as read in readIntentExtras, which is null when none was
        // given.
        return url;
    }
}
