/*
 * Decides whether a splash ad may be shown, using a rule from stored JSON and two persisted
 * counters. Every shouldShowSplash call first increments an open count. Once that count reaches
 * the rule's number threshold, the stored valid-show record is checked against a minimum interval
 * of at least 10 s and a daily cap, and the record is rewritten only when the show is allowed.
 * saveRule persists new JSON and refreshes the cached rule, while getRule parses the stored copy
 * on first use.
 */
package android.support.shadow.exposure;

import android.support.shadow.tracking.TrackingState;
import android.support.shadow.utils.AdUtils;
import android.support.shadow.utils.TestDeviceUtils;
import android.text.TextUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class SplashExposureGate {

    /**
     * parseRule fills this rule in place, so once it is set it stays set for the life of the
     * process.
     */
    private static TrackingState rule;

    public static boolean shouldShowSplash() {
        //累加开屏曝光次数
        int openTimes = AdUtils.incrementDailyCount("key_adv_splash_real_time_num");
        TestDeviceUtils.logByAdType("adOpenExposure", "当前是第" + openTimes + "次开屏展示");
        TrackingState trackingState = getRule();
        if (trackingState == null) {
            return false;
        }
        // progress holds the rule's number field. For example, with number 3, open counts of 1 and
        // 2 return false.
        if (openTimes >= trackingState.getProgress()) {
            String key_adv_splash_valid_time_num = ConfigStore.getString("key_adv_splash_valid_time_num", "");
            long currentTime = System.currentTimeMillis();
            long lastLogTimeLong = 0;
            // The stored value has the form "time,count". Without a record from today, the count
            // restarts at 1.
            int realNum = 1;
            //如果记录的时间是当天的，有效次数在记录值上累加
            if (!TextUtils.isEmpty(key_adv_splash_valid_time_num)) {
                String[] arrays = key_adv_splash_valid_time_num.split(",");
                if (arrays.length == 2) {
                    // lastLogTimeLong is kept even when the record is from an earlier day, so the
                    // interval check still applies across midnight.
                    lastLogTimeLong = Long.valueOf(arrays[0]);
                    if (DateUtils.isToday(lastLogTimeLong)) {
                        realNum = StringUtils.toInt(arrays[1]);
                        realNum++;
                    }
                }
            }
            //判断时间间隔，间隔需要大于设定时间才能展示，且至少要大于10s
            long settingInterval = trackingState.getLastTime();
            // For example, an interval of 5 s is raised to 10 s. With the last show at t and the
            // current time at t+8000 ms, the call returns false.
            settingInterval = Math.max(settingInterval, 10000L);
            // Requiring currentTime to be greater than the last time means a clock set back behind
            // the last show skips the interval check.
            if (lastLogTimeLong > 0 && currentTime > lastLogTimeLong && currentTime - lastLogTimeLong < settingInterval) {
                return false;
            }

            //判断次数是否在配置次数以内
            if (realNum > trackingState.getRetryCount()) {
                return false;
            }
            TestDeviceUtils.logByAdType("adOpenExposure", "当前是第" + realNum + "次有效展示");
            // Written only on the allowed path, so the interval and the count advance only for
            // splashes that are actually shown.
            ConfigStore.putString("key_adv_splash_valid_time_num", currentTime + "," + realNum);

            return true;
        }
        return false;
    }

    public static void saveRule(JSONObject jsonObject) {
        if (jsonObject != null) {
            ConfigStore.putString("key_adv_splash_exposure_data", jsonObject.toString());
            // Parsing the saved text keeps the cached rule identical to what getRule would read
            // back.
            rule = parseRule(jsonObject.toString());
        }
    }

    public static TrackingState getRule() {
        if (rule != null) {
            return rule;
        }
        return parseRule(ConfigStore.getString("key_adv_splash_exposure_data", ""));
    }

    private static TrackingState parseRule(String str) {
        if (!StringUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                String type = object.optString("type");
                int times = object.optInt("number");
                int dailyCount = object.optInt("cap");
                long interval = object.optLong("interval") * 1000;
                // A rule without a type or with a cap of zero or less is ignored, as is malformed
                // JSON. In either case any earlier rule is returned unchanged.
                if (!TextUtils.isEmpty(type) && dailyCount > 0) {
                    if (rule == null) {
                        rule = new TrackingState();
                    }
                    rule.setRetryCount(dailyCount);
                    rule.setLastTime(interval);
                    rule.setProgress(times);
                }
            } catch (Exception e) {
            }
        }
        return rule;
    }
}
