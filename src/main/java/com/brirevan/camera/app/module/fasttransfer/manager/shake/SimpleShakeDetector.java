/*
 * Turns accelerometer samples into shake notifications. start records the start time and registers
 * an inner SensorEventListener at game rate. Each sample is filtered and compared with per-axis
 * thresholds. A sample that passes notifies every registered listener unless it comes within 300
 * ms of start or of the last notification. Listener registration is separate from start and stop,
 * which only attach and detach the sensor listener.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces.IShakeDetector;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;

public class SimpleShakeDetector implements IShakeDetector {
    private static final String TAG = "SimpleShakeDetector";

    private static final boolean DEBUG = false;

    ArrayList<Listener> mListeners;

    long mLastUpdateTime;
    float mLastX;
    float mLastY;
    float mLastZ;
    static final int UPDATE_INTERVAL = 200;

    SensorManager mSensorManager;

    /**
     * notifyShakeTime starts at 300, so the first comparison against a wall-clock time always
     * passes; startShakeTime stays 0 until start sets it.
     */
    private long notifyShakeTime = 300 , startShakeTime= 0;
    private static final int MIN_TIME_THRESHOLD = 300;

    @Override
    public void registerOnShakeListener(Listener listener) {
        // Duplicates are ignored, so one shake yields at most one call per listener.
        if (mListeners.contains(listener)) {

            return;
        }
        mListeners.add(listener);
    }

    @Override
    public void unregisterOnShakeListener(Listener listener) {
        mListeners.remove(listener);
    }
    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
                return;
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastUpdateTime < UPDATE_INTERVAL)
                return;

            // The arrays are new for each sample, so gravity is 0.2 of the reading and the linear
            // value is 0.8 of it; for example, an x reading of 30 gives 24, which is above 22.
            float[] gravity = new float[3];
            float[] linear_acceleration = new float[3];

            final float alpha = 0.8f;

            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

            linear_acceleration[0] = event.values[0] - gravity[0];
            linear_acceleration[1] = event.values[1] - gravity[1];
            linear_acceleration[2] = event.values[2] - gravity[2];

            float x = linear_acceleration[0];
            float y = linear_acceleration[1];
            float z = linear_acceleration[2];

            if (Math.abs(x) > 22 || Math.abs(y) > 22 || Math.abs(z) > 25) { // 震动的阀值
                // Both gaps must exceed 300 ms. For example, start at 1000 and a shake at 1200
                // gives a gap of 200, so the shake is only logged.
                if(currentTime-startShakeTime>300&&currentTime - notifyShakeTime > 300){//防止频繁震动，减少不必要的通知
                    notifyShakeTime = currentTime;
                    notifyListeners();
                }else {
                    LogUtil.d(TAG,"shake callback too fast:"+(currentTime-startShakeTime));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SimpleShakeDetector(Context context) {
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        mListeners = new ArrayList<>();
    }

    @Override
    public void start() {
        // Without a sensor service, start does nothing and never sets startShakeTime.
        if (mSensorManager == null)
            return;
        Sensor sensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Resetting here makes the first 300 ms after every start ignore shakes.
        startShakeTime = System.currentTimeMillis();
        boolean result = mSensorManager.registerListener(sensorEventListener, sensor,
                SensorManager.SENSOR_DELAY_GAME);
        LogUtil.i(TAG,"start: result: "+result);
    }

    @Override
    public void stop() {
        LogUtil.i(TAG,"stop.");
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
    }

    private void notifyListeners() {
        // Iterating a copy lets a listener unregister during its callback without a concurrent
        // modification error.
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.hearShake();
        }
    }

    public interface Listener {
        void hearShake();
    }
}
