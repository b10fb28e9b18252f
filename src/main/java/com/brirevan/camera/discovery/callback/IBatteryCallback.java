package com.brirevan.camera.discovery.callback;

/**
 * Listener for battery state updates.
 */
public interface IBatteryCallback {
    /**
     * 电量改变的回调
     * @param batteryLevel 电量
     * @param isCharging 是否在充电
     * @param isLow    是否电量过低
     * @param overTemperature 电池温度 true为温度过高
     * @param isOverVoltage 电池电压 true为电压过高
     */
    void onBatteryChanged(int batteryLevel, boolean isCharging, boolean isLow, boolean overTemperature, boolean isOverVoltage);
}
