/*
 * A thin wrapper over the system PowerManager. It adds SDK-level branching and moves reboot and
 * shutdown off the calling thread. getInstance lazily builds one shared instance from the
 * context's power service, and a public constructor also allows separate instances. reboot and
 * powerShutDown check the reason, then queue the request on a single-thread executor that is
 * created on first use. The caller returns at once, and queued requests run one at a time in
 * submission order.
 */
package com.brirevan.ultraframework.os;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 供电管理类
 */
@SuppressLint("MissingPermission")
public class PowerManagerEx {
    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static PowerManagerEx instance;

    /**
     * Created by whichever of reboot or powerShutDown runs first, then shared by both.
     */
    private ThreadPoolExecutor executor = null;

    private final PowerManager powerManager;

    public PowerManagerEx(PowerManager powerManager){
        this.powerManager = powerManager;
    }

    public static synchronized PowerManagerEx getInstance(Context context){
        if (instance == null){
            // If the service is unavailable, instance stays null, this call returns null, and the
            // next call tries again.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null){
                instance = new PowerManagerEx(powerManager);
            }
        }
        return instance;
    }

    /**
     * 调用PowerManager的api进入休眠状态，触发系统息屏流程
     * @param time 要进入休眠的时刻
     */
    public void goToSleep(long time){
        // The time is passed through unchanged, in the platform's uptime base, e.g.
        // SystemClock.uptimeMillis().
        powerManager.goToSleep(time);
    }

    /**
     * 唤醒设备
     * @param time 唤醒时刻
     * @param reason 唤醒原因
     */
    public void wakeUp(long time, String reason) {
        // Newer platforms accept a wake reason. On older ones only the time is passed and the
        // reason is dropped.
        if (Build.VERSION.SDK_INT > 19) {
            powerManager.wakeUp(time,reason);
        } else {
            powerManager.wakeUp(time);
        }
    }

    /**
     * 屏幕是否点亮
     */
    public boolean isScreenOn() {
        // From SDK level 20, isInteractive replaces the older isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * 重启设备
     *
     * @param reason 重启原因
     */
    public void reboot(final String reason) {
        // A null or empty reason throws NullPointerException before anything is queued.
        if (TextUtils.isEmpty(reason)) {
            throw new NullPointerException("reason must not be null");
        }
        if (executor == null) {
            // With one thread and an unbounded queue, tasks run strictly in order. DiscardPolicy
            // only drops tasks submitted after the executor has shut down.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
        }
        executor.execute(new Runnable() {
            public void run() {
                // The caller's reason is appended after a fixed prefix.
                powerManager.reboot("xtc app call for " + reason);
            }
        });
    }

    /**
     * 关闭设备
     *
     * @param reason 关机原因
     */
    public void powerShutDown(final String reason) {
        if (TextUtils.isEmpty(reason)) {
            throw new NullPointerException("reason must not be null");
        }
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
        }
        executor.execute(new Runnable() {
            public void run() {
                // false skips the confirmation prompt. true makes the call block until shutdown
                // proceeds; that wait happens on the executor thread, not the caller's.
                powerManager.shutdown(false, "xtc app shut down for " + reason, true);
            }
        });
    }

}
