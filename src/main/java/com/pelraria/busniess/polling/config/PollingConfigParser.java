/*
 * Applies a server configuration JSON to the app: most recognised keys are written to ConfigStore,
 * a few switch other components (one-key login, bind-mobile check, ad click and exposure limits,
 * splash rule), and only the polling interval is returned in a PollingConfigInfo. parseConfig
 * reads each key only when it is present and hands nested values to private helpers that catch
 * their own exceptions, so a bad nested value skips just that setting. After all keys are
 * processed it dispatches event 24 on AppEventHub. An exception in parseConfig itself skips the
 * remaining keys and that event, and is reported instead.
 */
package com.pelraria.busniess.polling.config;

import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.stats.ErrorReporter;
import com.pelraria.busniess.login.flow.BindMobileChecker;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮询配置解析器
 */
public class PollingConfigParser {

    /**
     * Returns a new PollingConfigInfo on every call, even when parsing fails. Its interval is set
     * only when the response carries polling_interval. A malformed string throws when the
     * JSONObject is built, which skips every key below.
     */
    public PollingConfigInfo parseConfig(String responseJson) {
        PollingConfigInfo configInfo = new PollingConfigInfo();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);

            if (jsonObject.has("theme_config_cloud")) {
                ConfigStore.putString("polling_app_theme_config",
                        jsonObject.optString("theme_config_cloud"));
            }

            if (jsonObject.has("polling_interval")) {
                // optInt falls back to 300 only when the value cannot be read as a number, for
                // example "abc"; the string "600" still yields 600.
                configInfo.setPolling_interval(jsonObject.optInt("polling_interval", 300));
            }

            if (jsonObject.has("protocol_validates_domain")) {
                ConfigStore.putString("polling_protocol_validates_domain",
                        jsonObject.optString("protocol_validates_domain"));
            }

            if (jsonObject.has("app_audit")) {
                // optString yields the value as text, whether it is a nested object or a JSON
                // string, and the helper parses it again.
                updateVerifyCodeSwitch(jsonObject.optString("app_audit"));
            }

            if (jsonObject.has("popup_btn_style")) {
                updateRewardDialogColors(jsonObject.optString("popup_btn_style"));
            }

            if (jsonObject.has("sync_wechat_step")) {
                ConfigStore.putBoolean("polling_sync_wechat_step",
                        jsonObject.optJSONObject("sync_wechat_step").optBoolean("onoff"));
            }

            if (jsonObject.has("sign_calendar_config")) {
                ConfigStore.putString("polling_sign_calendar_config",
                        jsonObject.optString("sign_calendar_config"));
            }

            if (jsonObject.has("alibc_guide")) {
                JSONObject guideJson = jsonObject.optJSONObject("alibc_guide");
                // A value that is not an object is ignored, so the stored guide URL and flag stay
                // unchanged.
                if (guideJson != null) {
                    String guideUrl = guideJson.optString("url");
                    boolean guideOn = guideJson.optBoolean("onoff");
                    ConfigStore.putString("alibc_guide_url", guideUrl);
                    ConfigStore.putBoolean("alibc_guide_on", guideOn);
                }
            }

            if (jsonObject.has("app_channel_v2")) {
                ConfigStore.putString("polling_home_tab_channel_config_info",
                        jsonObject.optString("app_channel_v2"));
            } else {
                // A missing channel key is reported with the config URL as context, and the stored
                // channel config is left as it was.
                ErrorReporter.reportError("app_channel", UrlConstants.CONFIG_URL, "noKey");
            }

            if (jsonObject.has("run_walk_shield")) {
                JSONObject runWalkJson = jsonObject.optJSONObject("run_walk_shield");
                if (runWalkJson != null) {
                    // Unlike most switches here, a missing onoff defaults to true, so an empty
                    // object stores true.
                    ConfigStore.putBoolean("polling_home_tab_running_config_onoff",
                            runWalkJson.optBoolean("onoff", true));
                }
            }

            if (jsonObject.has("camera_sdk_cloud")) {
                JSONObject cameraSdkJson = jsonObject.optJSONObject("camera_sdk_cloud");
                if (cameraSdkJson != null) {
                    ConfigStore.putBoolean("polling_new_body_info_on_off",
                            cameraSdkJson.optBoolean("onoff"));
                }
            }

            if (jsonObject.has("one_click_login_page")) {
                JSONObject oneClickJson = jsonObject.optJSONObject("one_click_login_page");
                if (oneClickJson != null) {
                    // With the explicit default of false, an object without onoff disables one-key
                    // login through the manager singleton.
                    boolean onoff = oneClickJson.optBoolean("onoff", false);
                    OneKeyLoginManager.getInstance(AppContextProvider.getContext())
                            .setLoginEnabled(onoff);
                }
            }

            if (jsonObject.has("dsp_number")) {
                JSONObject dspJson = jsonObject.optJSONObject("dsp_number");
                // The click limit is updated only when the object has a number field; a
                // non-numeric value becomes 0 through optInt.
                if (dspJson != null && dspJson.has("number")) {
                    android.support.shadow.manager.ClickLimiter.getInstance().setMaxClicks(dspJson.optInt("number"));
                }
            }

            if (jsonObject.has("exposure_adv_frequency")) {
                // optJSONArray returns null for a value that is not an array, and the helper skips
                // null the same way as an empty array.
                updateExposureAdvFrequency(
                        jsonObject.optJSONArray("exposure_adv_frequency"));
            }

            if (jsonObject.has("expired_open_screen")) {
                updateExpiredOpenScreen(
                        jsonObject.optJSONObject("expired_open_screen"));
            }

            if (jsonObject.has("zero_yuan_banner")) {
                updateBleBottomBanner(jsonObject.optString("zero_yuan_banner"));
            }

            if (jsonObject.has("one_key_bind")) {
                // Unlike the blocks above, a present key whose value is not an object still clears
                // the bind check, because onoff starts as false and setBindChecked runs anyway.
                boolean onoff = false;
                JSONObject oneKeyBindJson = jsonObject.optJSONObject("one_key_bind");
                if (oneKeyBindJson != null) {
                    onoff = oneKeyBindJson.optBoolean("onoff");
                }
                BindMobileChecker.getInstance(AppContextProvider.getContext())
                        .setBindChecked(onoff);
            }

            // Dispatched only after every key above has been applied, so handlers of event 24 see
            // all values written above; it is skipped when an exception aborts the parse.
            AppEventHub.getInstance().dispatch(24);
        } catch (Exception e) {
            e.printStackTrace();
            // Reported under polling with code 00001. The returned info still holds whatever was
            // set before the failure.
            ErrorReporter.reportError("polling", "00001", "", e.getMessage());
        }
        return configInfo;
    }

    /**
     * Stores the audit onoff flag and fires event 19 only when it differs from the stored value,
     * which counts as false when nothing was stored. For example, stored false and incoming true
     * dispatches, while stored true and incoming true does not. A parse error throws before the
     * write and leaves the stored flag untouched.
     */
    private static void updateVerifyCodeSwitch(String auditJson) {
        try {
            JSONObject jsonObject = new JSONObject(auditJson);
            boolean onoff = jsonObject.optBoolean("onoff");
            boolean oldValue = ConfigStore.getBoolean("polling_verify_code_onff", false);
            ConfigStore.putBoolean("polling_verify_code_onff", onoff);
            if (onoff != oldValue) {
                AppEventHub.getInstance().dispatch(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the four colours is trimmed and written only if it is not empty, so a blank or
     * missing field keeps the colour saved by an earlier config; an info_bg of " " writes nothing.
     */
    private static void updateRewardDialogColors(String popupBtnStyleJson) {
        try {
            JSONObject jsonObject = new JSONObject(popupBtnStyleJson);
            String infoBg = jsonObject.optString("info_bg").trim();
            String infoFont = jsonObject.optString("info_font").trim();
            String bonusBg = jsonObject.optString("bonus_bg").trim();
            String bonusFont = jsonObject.optString("bonus_font").trim();
            if (!TextUtils.isEmpty(infoBg)) {
                ConfigStore.putString("polling_reward_dialog_detail_btn_color", infoBg);
            }
            if (!TextUtils.isEmpty(infoFont)) {
                ConfigStore.putString("polling_reward_dialog_detail_font_color", infoFont);
            }
            if (!TextUtils.isEmpty(bonusBg)) {
                ConfigStore.putString("polling_reward_dialog_double_bg_color", bonusBg);
            }
            if (!TextUtils.isEmpty(bonusFont)) {
                ConfigStore.putString("polling_reward_dialog_double_font_color", bonusFont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards exposure limits only for a non-empty array; null or [] leaves the current limits in
     * place.
     */
    private static void updateExposureAdvFrequency(JSONArray exposureJson) {
        try {
            if (exposureJson != null && exposureJson.length() > 0) {
                android.support.shadow.exposure.AdLimitConfig.updateLimits(exposureJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateExpiredOpenScreen(JSONObject expiredJson) {
        try {
            if (expiredJson != null) {
                android.support.shadow.exposure.SplashExposureGate.saveRule(expiredJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first array element. An empty array resets the banner to off with empty image
     * and jump URLs, while a string that cannot be parsed changes nothing.
     */
    private static void updateBleBottomBanner(String bannerJson) {
        try {
            JSONArray jsonArray = new JSONArray(bannerJson);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                boolean onoff = jsonObject.optBoolean("onoff");
                String picUrl = jsonObject.optString("img_url");
                String jumpUrl = jsonObject.optString("jump_url");
                ConfigStore.putBoolean("polling_ble_device_bottom_banner_onoff", onoff);
                ConfigStore.putString("polling_ble_device_bottom_banner_img_url", picUrl);
                ConfigStore.putString("polling_ble_device_bottom_banner_jump_url", jumpUrl);
            } else {
                ConfigStore.putBoolean("polling_ble_device_bottom_banner_onoff", false);
                ConfigStore.putString("polling_ble_device_bottom_banner_img_url", "");
                ConfigStore.putString("polling_ble_device_bottom_banner_jump_url", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
