/*
 * Turns accelerometer readings into a debounced screen rotation for a SensorOrientationListener.
 * The constructor looks up the default accelerometer, and readings arrive from onStart until
 * unRegister. Each onSensorChanged classifies a reading as a Surface rotation and passes it to
 * switchOrientation. switchOrientation counts consecutive readings per direction and calls back
 * only on the third in a row, and only when that direction differs from the last one reported.
 * clearOrientationNumber resets this counting state.
 */
package com.brirevan.camera.app.cameragl.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.brirevan.log.LogUtil;

public class SensorEventUtil implements SensorEventListener {
    private static final String TAG = "SensorEventUtil";

    private SensorOrientationListener sensorOrientationListener;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    //初始化各个方向的状态值
    private int orientation;

    //判定界面方向的值，认为确定方向后，onSensorChanged函数会被连续调用3次。
    private final int isTouchNumber = 3;

    //判定为横屏才需要倒置界面的时候，为了防止在临界点频繁转换界面，添加一个缓冲判断状态。
    private int presentOrientation;
    /**
     * Consecutive-reading counters for each direction; each reading grows one counter and zeroes
     * the others, and the portrait counter covers both ROTATION_0 and ROTATION_270.
     */
    private int isLandscapeLeftNumber;
    private int isLandscapeRightNumber;
    private int isPortraitNumber;

    public SensorEventUtil(Context context, SensorOrientationListener sensorOrientationListener) {
        this.sensorOrientationListener = sensorOrientationListener;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Events are delivered at the normal sensor delay rate from here until unRegister detaches
     * this listener.
     */
    public void onStart() {
        LogUtil.d(TAG, "onStart: ");
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events without a sensor are dropped; an event from another sensor type leaves
        // orientation at its previous value, which is still fed to switchOrientation below.
        if (event.sensor == null) {
            return;
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            double x = event.values[SensorManager.DATA_X];
            double y = event.values[SensorManager.DATA_Y];
            double z = event.values[SensorManager.DATA_Z];
            // 约为 4.905 * sqrt(2)，即倾斜45度时的分量
            double g45 = 6.93672028188116;
            // With z at or above g45 the lower 4.905 threshold on x and y decides: z=8, x=5 gives
            // ROTATION_90, while z=8, x=2, y=1 falls through to ROTATION_0.
            if (z >= g45){
                if (x >= 4.905) {
                    orientation = Surface.ROTATION_90;
                } else if (x <= -4.905) {
                    orientation = Surface.ROTATION_180;
                } else if (y <= -4.905) {
                    orientation = Surface.ROTATION_270;
                } else {
                    orientation = Surface.ROTATION_0;
                }
            }else {
                // Otherwise an axis must itself reach g45: x=8, z=3 gives ROTATION_90, while x=5,
                // y=-5, z=3 matches nothing and becomes ROTATION_0.
                if (x >= g45) {
                    orientation = Surface.ROTATION_90;
                } else if (x <= -g45) {
                    orientation = Surface.ROTATION_180;
                } else if (y <= -g45) {
                    orientation = Surface.ROTATION_270;
                } else {
                    orientation = Surface.ROTATION_0;
                }
            }

        }
        switchOrientation(orientation);
    }

    public void clearOrientationNumber() {
        // -1 matches no Surface rotation, so after a reset the next direction to reach three
        // readings is always reported; before any reset presentOrientation is 0, so a settled
        // ROTATION_0 is not reported.
        presentOrientation = -1;
        isLandscapeLeftNumber = 0;
        isLandscapeRightNumber = 0;
        isPortraitNumber = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void switchOrientation(int orientation) {
        // ROTATION_0 and ROTATION_270 share one counter and both are reported as ROTATION_0, while
        // presentOrientation stores the raw value; a mix of 0 and 270 readings keeps the same
        // counter growing.
        if (orientation == Surface.ROTATION_270 || orientation == Surface.ROTATION_0) {
            isPortraitNumber++;

            //界面方向改变，初始化相应参数
            isLandscapeLeftNumber = 0;
            isLandscapeRightNumber = 0;
            // The equality test fires at most once per run: readings 1 and 2 do nothing, reading 3
            // reports if the direction changed, and readings 4 onward do nothing until another
            // direction resets the counter.
            if (isPortraitNumber == isTouchNumber && presentOrientation != orientation) {
                presentOrientation = orientation;
                //回调函数
                sensorOrientationListener.switchViewListener(Surface.ROTATION_0);
            }
        } else if (orientation == Surface.ROTATION_90) {
            isLandscapeLeftNumber++;
            isLandscapeRightNumber = 0;
            isPortraitNumber = 0;
            if (isLandscapeLeftNumber == isTouchNumber && presentOrientation != orientation) {
                presentOrientation = orientation;
                //回调函数
                sensorOrientationListener.switchViewListener(Surface.ROTATION_90);
            }
        } else if (orientation == Surface.ROTATION_180) {
            isLandscapeLeftNumber = 0;
            isPortraitNumber = 0;
            isLandscapeRightNumber++;
            if (isLandscapeRightNumber == isTouchNumber && presentOrientation != orientation) {
                presentOrientation = orientation;
                sensorOrientationListener.switchViewListener(Surface.ROTATION_180);
            }
        } else {
            LogUtil.d(TAG, "switchOrientation unknown orientation");
        }
    }

    public void unRegister() {
        LogUtil.d(TAG, "unRegister: ");
        mSensorManager.unregisterListener(this);
    }

    /**
     * Returns the latest raw classification, not the debounced one, so it can be ROTATION_270 and
     * can differ from what the listener was last told.
     */
    public int getOrientation() {
        return orientation;
    }
}
