/*
 * Ad actions that page script can call; the methods that take a CompletionHandler run
 * asynchronously and answer with a JSON object holding "code", while the others forward the
 * request to a WebViewJsBridge that wraps the same WebView. Reward video and reward dialog
 * outcomes are turned into codes 0, 1, -1, -2 or -3 before complete is called. The host feeds the
 * wrapper touch events through dispatchTouch and the page's position through loadPosition.
 */
package com.pelraria.busniess.nativeh5.dsbridge.api;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.ots.flavor.RewardVideoFlavor;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.view.widget.rewarddialog.RewardDialogListener;
import com.pelraria.common.view.widget.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.rewarddialog.RewardInfo;

import android.support.shadow.jsbridge.WebViewJsBridge;
import android.support.shadow.rewardvideo.listener.RewardListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告处理
 */
public class AdBridge {

    private Activity activity;
    /**
     * Reporting, exposure, click and touch calls are all delegated to this wrapper.
     */
    private WebViewJsBridge adHelper;

    public AdBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.adHelper = new WebViewJsBridge(webView);
    }

    @JavascriptInterface
    public JSONObject imageSync(JSONObject jsonObject) {
        JSONObject response = new JSONObject();

        return response;
    }

    /**
     * 加载视频广告
     *
     * @param jsonObject
     * @param handler
     */
    @JavascriptInterface
    public void videoAsync(JSONObject jsonObject, final CompletionHandler handler) {
        // Requires a "params" object; an empty position only shows a toast, and the handler is not
        // completed in that case.
        JSONObject params = jsonObject.optJSONObject("params");
        String position = params.optString("position");
        if (!TextUtils.isEmpty(position)) {
            showRewardVideo(position, handler);
        } else {
            ToastUtils.show("广告位不支持");
        }
    }

    /**
     * 加载弹窗广告
     *
     * @param jsonObject
     * @param handler
     */
    @JavascriptInterface
    public void dialogAsync(JSONObject jsonObject, final CompletionHandler handler) {
        JSONObject params = jsonObject.optJSONObject("params");
        // Maps params to RewardInfo: position, gold, food, total_coin, total, text, act_type and
        // desc; missing ints become 0 and a missing total becomes NaN.
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.setPosId(params.optString("position"));
        rewardInfo.setGold(params.optInt("gold"));
        rewardInfo.setFood(params.optInt("food"));
        rewardInfo.setCoinCount(params.optInt("total_coin"));
        rewardInfo.setCashValue(params.optDouble("total"));
        rewardInfo.setButtonText(params.optString("text"));
        rewardInfo.setSubtitle(params.optString("act_type"));
        rewardInfo.setExtra(params.optString("desc"));
        // With no button text, multiple is set to -1.
        if (TextUtils.isEmpty(rewardInfo.getButtonText())) {
            rewardInfo.setMultiple(-1);
        }
        rewardInfo.getPosId();
        rewardInfo.setType(1);
        RewardDialogs.showRewardDialog(activity, rewardInfo, new RewardDialogListener() {
            @Override
            public void onDoubleRewardClick(Dialog dialog) {
                if (handler != null) {
                    JSONObject response = new JSONObject();
                    putJsonValue(response, "code", 0);
                    handler.complete(response);
                }
            }

            @Override
            public void onDismiss() {
                if (handler != null) {
                    JSONObject response = new JSONObject();
                    putJsonValue(response, "code", 1);
                    handler.complete(response);
                }
            }
        });
    }

    /**
     * 加载广告
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public void loadAd(JSONObject jsonObject) {
        // Forwards the request unchanged to handleReportPosition on the wrapper.
        adHelper.handleReportPosition(jsonObject);
    }

    @JavascriptInterface
    public void handleExposureAsync(JSONObject jsonObject, CompletionHandler handler) {

    }

    /**
     * 广告展示时调用
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public void handleExposure(JSONObject jsonObject) {
        adHelper.handleShow(jsonObject);
    }

    @JavascriptInterface
    public void handleClickAsync(JSONObject jsonObject, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void handleClick(JSONObject jsonObject) {
        adHelper.handleClose(jsonObject);
    }

    public void dispatchTouch(View view, MotionEvent event) {
        // The host forwards touch events here so the wrapper can record them.
        adHelper.recordTouch(view, event);
    }

    /**
     * put json kv
     *
     * @param jsonObject
     * @param key
     * @param value
     * @param <T>
     */
    private static <T> void putJsonValue(JSONObject jsonObject, String key, T value) {
        // A JSONException is logged and swallowed so callers can build replies without try blocks;
        // the key stays unset on failure.
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载视频广告
     */
    private void showRewardVideo(String posId, final CompletionHandler handler) {
        // With verification enabled, the handler completes with code 0 at once and no video is
        // loaded.
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            JSONObject response = new JSONObject();
            putJsonValue(response, "code", 0);
            handler.complete(response);
            return;
        }
        RewardVideoFlavor.loadRewardVideo(activity, posId, new RewardListener() {
            @Override
            public void onRewardState(boolean awardState) {
                JSONObject response = new JSONObject();
                if (awardState) {
                    putJsonValue(response, "code", 0);
                    handler.complete(response);
                } else {
                    putJsonValue(response, "code", -2);
                    handler.complete(response);
                }
            }

            @Override
            public void onReward(int stateType) {
                JSONObject response = new JSONObject();
                // stateType 1 maps to code -3, and any other value maps to code -1.
                if (stateType == 1) {
                    putJsonValue(response, "code", -3);
                } else {
                    putJsonValue(response, "code", -1);
                }
                handler.complete(response);
            }
        });
    }

    /**
     * 上报webView加载的广告位
     *
     * @param position
     */
    public void loadPosition(String position) {
        // The position the page loaded is passed to the wrapper through setUrl.
        adHelper.setUrl(position);
    }

}
