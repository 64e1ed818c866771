/*
 * Holds per-WebView state for a JavaScript bridge: the page URL given to setUrl, whether that
 * URL's host ends with a fixed suffix, the measured view size and the last touch-up point from
 * recordTouch, and the ad type fields used to build an AdSource. Each handle method reads the
 * "position" string from the message's "params" object and swallows any exception, so a message
 * without "params" raises nothing.
 */
package android.support.shadow.jsbridge;

import android.support.shadow.bean.TouchPosition;
import android.support.shadow.model.AdSource;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.URL;

import org.json.JSONObject;

public class WebViewJsBridge {

    private WebView webView;
    private String url = "null";
    private String adType = null;
    private int adTypeCode = 0;
    private final TouchPosition clickStats = new TouchPosition();
    private boolean hostTrusted = false;
    public boolean trustedHost;
    private Object lock = new Object();

    public WebViewJsBridge(WebView webView) {
        this.webView = webView;
    }

    public void handleReportPosition(JSONObject jsonObject) {
        try {
            AdSource adSource;
            JSONObject params = jsonObject.optJSONObject("params");
            String tagId = params.optString("position");

            // The AdSource takes the bridge's current adType, url and adTypeCode. Unless setUrl
            // ran first, url is the literal string "null".
            adSource = new AdSource(tagId, null, adType, url, null, 0, adTypeCode);

            adSource.isClicked = trustedHost;
        } catch (Exception ignore) {
        }
    }

    public void handleShow(JSONObject jsonObject) {
        try {
            String tag_id = jsonObject.optJSONObject("params").optString("position");
        } catch (Exception ignore) {
        }
    }

    public void handleClose(JSONObject jsonObject) {
        try {
            String tag_id = jsonObject.optJSONObject("params").optString("position");
        } catch (Exception ignore) {
        }
    }

    public void recordTouch(View view, MotionEvent ev) {
        // The view size is captured on the first touch where either stored dimension is not yet
        // positive, and is kept for later touches.
        if (clickStats.getWidth() <= 0 || clickStats.getHeight() <= 0) {
            clickStats.setWidth(view.getMeasuredWidth());
            clickStats.setHeight(view.getMeasuredHeight());
        }
        // Only ACTION_UP is recorded. Its point is stored as both the down and up coordinates, so
        // the two always match.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            clickStats.setDownX(x);
            clickStats.setDownY(y);
            clickStats.setUpX(x);
            clickStats.setUpY(y);
        }
    }

    public void setUrl(String url) {
        this.url = url;
        try {
            // A malformed URL throws and is ignored, which leaves hostTrusted at its previous
            // value even though url has already changed.
            this.hostTrusted = (new URL(url)).getHost().endsWith("trusted.example");
        } catch (Exception e) {
            // ignore
        }
    }
}
