/*
 * Turns raw step-sensor readings into a running step count and reports them to the server.
 * Constructing the singleton registers it with StepSensorManager, after which onSensorChanged
 * records wall-clock and boot-relative seconds, takes the first reading as a baseline and adds
 * each later difference to stepCount. uploadSteps sends the last raw reading, those times and any
 * stored lastKey; a successful reply stores the new lastKey and replaces stepCount with the
 * server's and_step. Both paths notify the single StepListener.
 */
package com.pelraria.busniess.dog.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.sensor.step.StepSensorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于获取步数
 */
public class StepCounter implements SensorEventListener {

    // 单例
    private static StepCounter sInstance;

    // 累积步数
    private int stepCount;
    // 上次传感器的计数
    private int lastSensorValue;
    // 开机以来的时间
    private long bootSeconds;
    // 时间戳
    private long timestampSeconds;

    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    private StepListener stepListener;

    /**
     * Registering here means the first getInstance call starts sensor delivery.
     */
    private StepCounter() {
        StepSensorManager.getInstance().register(StepCounter.this);
    }

    public static synchronized StepCounter getInstance() {
        if (sInstance == null) {
            synchronized (StepCounter.class) {
                if (sInstance == null) {
                    sInstance = new StepCounter();
                }
            }
        }
        return sInstance;
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * 检测到用户步行
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        timestampSeconds = System.currentTimeMillis() / 1000;
        bootSeconds = SystemClock.elapsedRealtime() / 1000;
        if (event != null) {
            // 计数器的数值
            int value = (int) event.values[0];
            // A zero baseline counts as unset, so the first reading only becomes the baseline;
            // e.g. readings 1000 then 1012 add 12 steps.
            if (lastSensorValue == 0) {
                lastSensorValue = value;
            } else {
                stepCount += (value - lastSensorValue);
                lastSensorValue = value;
            }

            if (stepListener != null) {
                stepListener.onStepChanged(stepCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 上传步数到服务器
     */
    public void uploadSteps() {
        // Seconds since boot at upload time, while cgq_duration and cgq_ts come from the last
        // sensor event.
        long duration = SystemClock.elapsedRealtime() / 1000;
        Map<String, String> map = new HashMap<>();
        map.put("lt", UserManager.getLoginToken());
        map.put("info", String.valueOf(lastSensorValue));
        map.put("duration", String.valueOf(duration));
        map.put("cgq_duration", String.valueOf(bootSeconds));
        map.put("cgq_ts", String.valueOf(timestampSeconds));

        // Key saved from the previous successful response, echoed back; left out while empty.
        String lastKey = ConfigStore.getString("step_interface_lastkey", "");
        if (!TextUtils.isEmpty(lastKey)) {
            map.put("lastKey", lastKey);
        }

        ApiRequest.sendEncrypted(UrlConstants.STEP_REPORT_URL, map, new StringCallback() {
            @Override
            public void onResult(String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject obj = new JSONObject(s);
                        // Compared as a string, so a numeric 0 code also matches through
                        // optString.
                        if ("0".equals(obj.optString("code"))) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                saveLastKey(data);
                                // The server value overwrites the local total; later sensor
                                // differences are added to it.
                                stepCount = data.optInt("and_step");
                                if (stepListener != null) {
                                    stepListener.onStepChanged(stepCount);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * optString gives "" when lastKey is absent, which is stored and then omitted from the next
     * upload by the isEmpty check.
     */
    private void saveLastKey(JSONObject data) {
        if (data != null) {
            try {
                String key = data.optString("lastKey");
                ConfigStore.putString("step_interface_lastkey", key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 步数变化监听
    public interface StepListener {

        void onStepChanged(int step);
    }
}
