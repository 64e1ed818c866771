/*
 * Shows a splash from an entity fetched by NewsAdRequester, either as a Glide-loaded image or, for
 * direct voice ads, as a page in a WebView. Once content is visible, onContentShown calls the base
 * showSplash and starts a one-second countdown from 5 that updates the skip text and ends the
 * splash at zero. The page can pause, continue or end the countdown through imejsbridge URLs.
 * Clicks, skips and the countdown's end call release, which stops the animation and countdown and
 * destroys the WebView before the splash finishes or an entity is handed on.
 */
package android.support.shadow.splash.impl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.model.AdTouchTracker;
import android.support.shadow.splash.controller.SplashLoader;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.request.NewsAdRequester;
import android.support.shadow.splash.view.SplashView;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.utils.MainHandler;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.Map;

/**
 * web开屏广告
 */
public class WebSplashAd extends SplashAdBase {

    /**
     * Reused from the container when it already holds an AdTouchTracker, so click handling reads
     * the touches that tracker recorded.
     */
    private AdTouchTracker touchInterceptor;
    private NewsEntity currentEntity;

    /**
     * Set when the page tried to navigate. On the finish bridge call, lastUrl becomes the entity's
     * URL and the entity goes to onNewsReady.
     */
    private boolean hasPendingUrl = false;
    private String lastUrl;
    /**
     * Once true, release returns early and late image results are ignored.
     */
    private boolean released = false;

    private WebView webView;
    private com.bumptech.glide.load.resource.drawable.GlideDrawable gifDrawable;
    private NewsAdRequester loader;


    /**
     * Seconds shown on the skip button; each countdown tick lowers it by one.
     */
    private int countdown = 5;
    private String skipText;
    private ImageLoadListener glideListener;
    /**
     * contentReady and loadFailed let only one of the WebView's first full load and first
     * main-frame error take effect, and each acts once.
     */
    private boolean contentReady;
    private boolean loadFailed;

    public WebSplashAd(SplashLoader loader, Activity activity, SplashView container, SplashCallback callback) {
        super(loader, activity, container, callback);

        boolean b = container.getTouchInterceptor() != null && container.getTouchInterceptor() instanceof AdTouchTracker;

        if (b) {
            touchInterceptor = (AdTouchTracker) container.getTouchInterceptor();
        } else {
            touchInterceptor = new AdTouchTracker(container);
        }
    }

    @Override
    public String getSourceName() {
        // Empty string while no request info is bound.
        return adInfo != null ? adInfo.channel : "";
    }

    @Override
    public void requestAd() {
        if (state.isFinished()) {
            return;
        }

        super.requestAd();

        // The request runs from the front of the main queue and reports back through
        // entityCallback.
        MainHandler.getInstance().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                loader = new NewsAdRequester();
                loader.requestNews(getSourceName(), adInfo, entityCallback);
            }
        });
    }

    private void showEntity(NewsEntity entity) {
        // Stored before the destroyed check because the image and click listeners read
        // currentEntity later.
        currentEntity = entity;
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if (entity.isDirectVoiceAd()) {// 语音
            showWebAd(entity);
        } else {
            showImageAd(entity);
        }

    }

    private void showImageAd(NewsEntity entity) {

        // Only the first image is used. A missing list, a null first element or an empty src
        // reports failure instead of loading.
        if (entity == null ||
                entity.getLbimg() == null ||
                entity.getLbimg().isEmpty() ||
                entity.getLbimg().get(0) == null
                || TextUtils.isEmpty(entity.getLbimg().get(0).getSrc())) {
            notifyFailed(-1, "noknown");
            return;
        }

        // postSimple is sent before the image loads; postWithView follows in onContentShown once
        // the ad is visible.
        AdEventPoster.postSimple(entity.getLocalAdPosition(), entity);

        final Map<String, Object> map = new HashMap<>();
        map.put("adid", "" + entity.getAdv_id());
        final String imageUrl = entity.getLbimg().get(0).getSrc();
        glideListener = new ImageLoadListener();

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The load is posted, so the activity may be finishing by the time it runs; then
                // nothing is loaded.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // preload fetches the image with no view target; the listener puts it on screen.
                Glide.with(activity)
                        .load(imageUrl)
                        .listener(glideListener)
                        .preload();
            }
        });

    }

    private class ImageLoadListener implements RequestListener {

        private boolean cancelled = false;

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // A failure after release is ignored. Otherwise the fullscreen layout check runs and
            // the base failure path is taken.
            if (!cancelled && !released) {
                checkFullscreen(currentEntity);
                notifyLoadFailed();
            }
            // Returning false leaves Glide's own failure handling in place.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            if (cancelled || released || state.isFinished()) {
                return false;
            }
            // Animated results are kept in gifDrawable so release can stop them; other drawables
            // are only set.
            if (resource instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable) {

                gifDrawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
                container.setStaticSplashDrawable(gifDrawable);
                gifDrawable.start();
            } else if (resource instanceof Drawable) {
                Drawable drawable = (Drawable) resource;
                container.setStaticSplashDrawable(drawable);
            }

            // Click handling starts only once an image is on screen.
            container.setOnApiAdClickListener(adClickListener);

            onContentShown();
            return false;

        }
    }

    private void showWebAd(NewsEntity entity) {
        // One WebView is created and added to the container on first use; later calls reuse it.
        if (webView == null) {
            webView = new WebView(activity);
            container.getWebViewContainer().addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 处理webview加载语音广告
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // PermissionRequest exists only from API 21. Audio capture is granted only
                    // when it is among the requested resources; any other request is denied.
                    String[] resources = request.getResources();
                    if (resources != null) {
                        for (String resource : resources) {
                            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                                request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                                return;
                            }
                        }
                    }
                    request.deny();
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The first time progress reaches 100, unless a main-frame error or a finished
                // loader came first, the page counts as shown and its container is revealed.
                if (newProgress == 100 && !contentReady && !loadFailed && !state.isFinished()) {
                    contentReady = true;
                    container.getWebViewContainer().setVisibility(View.VISIBLE);
                    onContentShown();
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels that load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for subresources, or after the page was shown or had already failed, are
                // ignored.
                if (contentReady || loadFailed || !request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                view.stopLoading();
                notifyLoadFailed();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is consumed by returning true, so the WebView never leaves its first
                // page. Bridge URLs drive the countdown and the ending, and any other URL is
                // remembered. Example: a tap that navigates sets lastUrl, and a later
                // splash.finish hands the entity with that URL to onNewsReady instead of
                // dismissing.
                if ("imejsbridge://splash.pause".equals(url)) {
                    pauseCountdown();
                } else if ("imejsbridge://splash.continue".equals(url)) {
                    startCountdown();
                } else if ("imejsbridge://splash.finish".equals(url)) {
                    // release runs first so the WebView is destroyed before the posted callbacks
                    // run.
                    release();
                    if (hasPendingUrl) {
                        currentEntity.setUrl(lastUrl);
                        notifyNewsReady(currentEntity);
                    } else {
                        finishSplash();
                    }
                } else {
                    hasPendingUrl = true;
                    lastUrl = url;
                }
                return true;
            }
        });

        // The web ad is reported with postSimple before its page starts loading.
        AdEventPoster.postSimple(entity.getLocalAdPosition(), entity);

        String url = entity.getUrl();

        webView.loadUrl(url);
    }

    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the shown entity together with the touch data recorded by touchInterceptor.
            handleAdResult(currentEntity, touchInterceptor.getTouchData());
        }
    };

    private void handleAdResult(NewsEntity entity, TouchPosition touchPosition) {
        super.onAdClick();
        AdUtils.bindAdView(entity, container, touchPosition, false);
        // For a download ad, handling stops after binding: nothing is released and the countdown
        // keeps running.
        if (AdUtils.isDownloadAd(entity)) {
            return;
        }

        release();

        // Without a URL the splash just ends; with one, the entity goes to onNewsReady.
        if (TextUtils.isEmpty(entity.getUrl())) {
            finishSplash();
        } else {
            notifyNewsReady(entity);
        }
    }

    private void notifyLoadFailed() {
        // Goes to the base notifyFailed, which passes code -1 to the load listener.
        super.notifyFailed(-1, "unknown");
    }

    private NewsAdRequester.NewsCallback entityCallback = new NewsAdRequester.NewsCallback() {
        @Override
        public void onNews(NewsEntity entity) {
            if (entity != null) {
                // Fixed tracking values for the splash placement. The position comes from the
                // source priority when present, and the ad source is 7 for self ads and 8
                // otherwise.
                entity.setLocalFromUrl("null");
                entity.setLocalPageType("open");
                entity.setLocalPageNum("1");
                entity.setLocalAdIdx("1");
                entity.setLocalNewsType("null");
                entity.setLocalAdType(AdUtils.getAdSourceKind(entity));
                if (adInfo != null && adInfo.source != null) {
                    entity.setLocalAdPosition(adInfo.source.priority);
                }
                entity.setLocalAdSource(AdUtils.isSelfAd(entity) ? 7 : 8);
                showEntity(entity);
            } else {
                // A null entity is reported as a failure with code -1.
                notifyFailed(-1, "noknown");
            }
        }

    };

    private void onContentShown() {
        // Returns if another splash already finished the shared loader, so this source never shows
        // on top of it.
        if (state == null || state.isFinished()) {
            return;
        }
        // The base showSplash marks the loader finished and starts the 6000 ms timeout, which the
        // five-second countdown normally beats.
        super.showSplash();
        // 显示Logo
        AdUtils.showLogo(container.getLogoIv(), currentEntity);
        AdEventPoster.postWithView(currentEntity.getLocalAdPosition(), container, currentEntity);
        // The skip string depends on whether isadv is "1". It is formatted with the seconds left,
        // so a countdown of 5 gives "5s".
        if ("1".equals(currentEntity.getIsadv())) {
            skipText = activity.getString(R.string.skip_ad);
        } else {
            skipText = activity.getString(R.string.skip_news);
        }
        container.setSkipText(String.format(skipText, countdown + "s"));
        container.setOnSkipClickListener(skipClickListener);
        startCountdown();

        final Map<String, Object> map = new HashMap<>();
        map.put("adid", "" + currentEntity.getAdv_id());
        map.put("reportUrl", "" + currentEntity.getReporturl());
    }

    protected void checkFullscreen(NewsEntity entity) {
        // Called only on image load failure; an isfullscreen value of 1 resets the container's
        // layout rules.
        if (entity.getIsfullscreen() == 1) {
            container.resetLayoutRules();
        }
    }

    private void startCountdown() {
        // Each call posts one tick a second later; the tick then reschedules itself.
        MainHandler.getInstance().postDelayed(countdownTask, 1000);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 5, ticks show 4, 3, 2, 1 and 0. At 0, about five seconds in, the ad
            // counts as presented, resources are released and the splash ends.
            countdown--;
            container.setSkipText(String.format(skipText, countdown + "s"));
            if (countdown <= 0) {
                onAdPresent();
                release();
                finishSplash();
            } else {
                MainHandler.getInstance().postDelayed(countdownTask, 1000);
            }
        }
    };

    private void pauseCountdown() {
        // Removes pending ticks. countdown keeps its value, so startCountdown continues from it.
        MainHandler.getInstance().removeCallbacks(countdownTask);
    }

    private void release() {
        // Several paths call release; only the first call does the work.
        if (released) {
            return;
        }
        released = true;
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
        pauseCountdown();
        // The WebView is detached from the container before it is stopped and destroyed.
        if (container.getWebViewContainer().getChildCount() > 0) {
            WebView webView = (WebView) container.getWebViewContainer().getChildAt(0);
            container.getWebViewContainer().removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both listeners are cleared first so further taps cannot trigger a click or a second
            // skip.
            container.setOnApiAdClickListener(null);
            container.setOnSkipClickListener(null);
            onAdDismissed();
            release();
            finishSplash();
        }
    };
}
