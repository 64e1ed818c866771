package android.support.shadow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.shadow.rewardvideo.AdActionHelper;
import android.support.shadow.vast.VastAd;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelraria.business.app.base.BaseActivity;

/**
 * In-app landing page of an ad: shows the ad's URL in a WebView. Back steps through the page
 * history before closing. Closing the landing page of a reward-video ad reports its
 * "detail_close" event.
 */
public class AdvLandingPageActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";

    /**
     * The ad the next opened page reports for; objects are not passed through the Intent.
     */
    private static Object pendingReport;

    private WebView webView;
    private Object report;

    /**
     * Does nothing for an empty URL. report is the ad that was clicked (a NewsEntity or a VastAd).
     */
    public static void start(Context context, String url, Object report) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        pendingReport = report;
        Intent intent = new Intent(context, AdvLandingPageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        report = pendingReport;
        pendingReport = null;
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (report instanceof VastAd) {
            AdActionHelper.reportEvent("detail_close", (VastAd) report, webView);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
