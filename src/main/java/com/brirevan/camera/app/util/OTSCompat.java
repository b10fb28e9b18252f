/*
 * Logs elapsed times through LogUtil under one tag, using SystemClock.elapsedRealtime so
 * wall-clock changes do not affect the readings. Each timer is a static start timestamp paired
 * with a method that logs the time since that start: launch and trace measure from one fixed
 * origin, onceStart and onceStop measure a single span, and each tipStart/tipStop pair measures
 * laps. All state is static and unsynchronized, so every caller in the process shares the same
 * timers.
 */
package com.brirevan.camera.app.util;

import android.os.SystemClock;

import com.brirevan.log.LogUtil;

/**
 * desc: 对耗时进行日志输出
 */
public class OTSCompat {

    public static final String TAG = "OTS_Compat";

    /**
     * Every method returns at once when this is false, so no timestamps are taken and nothing is
     * logged.
     */
    private static final boolean IS_DEBUG = true;

    /**
     * Origin for trace. It stays 0 until launch runs, so a trace before launch logs the time since
     * boot.
     */
    private static long startLaunchTime;

    private static long onceStartTime;

    private static long tipStartTime;

    private static long tipStartResultTime;

    private static long tipStart1Time;

    private static long tipStart2Time;

    private static long tipStart3Time;

    private static long tipStart4Time;


    public static void launch() {
        if (!IS_DEBUG) {
            return;
        }
        LogUtil.d(TAG, "start OTSCompat compute");
        startLaunchTime = SystemClock.elapsedRealtime();
    }


    /**
     * The origin is not reset, so successive calls log cumulative times, for example 120 ms and
     * then 450 ms, both counted from launch.
     */
    public static void trace(String flag) {
        if (!IS_DEBUG) {
            return;
        }
        LogUtil.i(TAG, " " + flag + " [" + (SystemClock.elapsedRealtime() - startLaunchTime) + "] " + "ms");
    }

    public static void onceStart(){
        if (!IS_DEBUG) {
            return;
        }
        onceStartTime = SystemClock.elapsedRealtime();
    }

    public static void onceStop(){
        if (!IS_DEBUG) {
            return;
        }
        // Unlike the tip timers, onceStartTime is left unchanged here, so a second onceStop
        // without a new onceStart reports time from the same start.
        LogUtil.i(TAG,  "此次耗时 [" + (SystemClock.elapsedRealtime() - onceStartTime) + "] " + "ms");
    }

    public static void tipStart() {
        if (!IS_DEBUG) {
            return;
        }
        tipStartTime = SystemClock.elapsedRealtime();
    }


    public static void tipStop(String flag) {
        if (!IS_DEBUG) {
            return;
        }
        long tempTime = SystemClock.elapsedRealtime() - tipStartTime;
        // Restarting the timer after each reading makes repeated tipStop calls log laps: a start
        // at 1000 and a stop at 1300 logs 300, and a next stop at 1350 logs 50.
        tipStartTime = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  flag + "此次耗时 [" + tempTime + "] " + "ms");
    }

    public static void tipStartResult() {
        if (!IS_DEBUG) {
            return;
        }
        tipStartResultTime = SystemClock.elapsedRealtime();
    }


    public static void tipStopResult(String flag) {
        if (!IS_DEBUG) {
            return;
        }
        long tempTime = SystemClock.elapsedRealtime() - tipStartResultTime;
        tipStartResultTime = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  flag + "此次耗时 [" + tempTime + "] " + "ms");
    }

    /**
     * The numbered timers repeat the lap pattern, each with its own field, so the six lap timers
     * can be nested or interleaved without disturbing each other. Their log lines carry the method
     * name as a prefix.
     */
    public static void tipStart1() {
        if (!IS_DEBUG) {
            return;
        }
        tipStart1Time = SystemClock.elapsedRealtime();
    }

    public static void tipStop1(String flag) {
        if (!IS_DEBUG) {
            return;
        }

        long tempTime = SystemClock.elapsedRealtime() - tipStart1Time;
        tipStart1Time = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  "tipStop1 " + flag +" 此次耗时 [" + tempTime + "] " + "ms");
    }

    public static void tipStart2() {
        if (!IS_DEBUG) {
            return;
        }
        tipStart2Time = SystemClock.elapsedRealtime();
    }

    public static void tipStop2(String flag) {
        if (!IS_DEBUG) {
            return;
        }

        long tempTime = SystemClock.elapsedRealtime() - tipStart2Time;
        tipStart2Time = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  "tipStop2 " + flag +" 此次耗时 [" + tempTime + "] " + "ms");
    }

    public static void tipStart3() {
        if (!IS_DEBUG) {
            return;
        }
        tipStart3Time = SystemClock.elapsedRealtime();
    }


    public static void tipStop3(String flag) {
        if (!IS_DEBUG) {
            return;
        }

        long tempTime = SystemClock.elapsedRealtime() - tipStart3Time;
        tipStart3Time = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  "tipStop3 " + flag +" 此次耗时 [" + tempTime + "] " + "ms");
    }

    public static void tipStart4() {
        if (!IS_DEBUG) {
            return;
        }
        tipStart4Time = SystemClock.elapsedRealtime();
    }


    public static void tipStop4(String flag) {
        if (!IS_DEBUG) {
            return;
        }

        long tempTime = SystemClock.elapsedRealtime() - tipStart4Time;
        tipStart4Time = SystemClock.elapsedRealtime();
        LogUtil.d(TAG,  "tipStop4 " + flag +" 此次耗时 [" + tempTime + "] " + "ms");
    }



}
