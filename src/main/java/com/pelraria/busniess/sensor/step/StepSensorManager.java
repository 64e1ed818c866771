package com.pelraria.busniess.sensor.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelraria.business.AppContextProvider;

/**
 * Hands the system step counter to listeners. The counter reports the steps taken since boot;
 * a device without one never calls the listener.
 */
public class StepSensorManager {

    private static StepSensorManager instance;

    private SensorManager sensorManager;

    private StepSensorManager() {
        sensorManager = (SensorManager) AppContextProvider.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized StepSensorManager getInstance() {
        if (instance == null) {
            instance = new StepSensorManager();
        }
        return instance;
    }

    /**
     * Starts delivering step counter readings to listener.
     */
    public void register(SensorEventListener listener) {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
