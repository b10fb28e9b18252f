/*
 * Turns system and app broadcasts that should end a camera session into CloseCameraEvent posts on
 * the default EventBus, each carrying an integer reason code and a localized message.
 * getCameraCommonFilter builds the IntentFilter listing the handled actions. onReceive maps each
 * action to its code, sometimes only after checking an extra, a system property or the call state.
 * Subscribers of CloseCameraEvent decide what to do, and this class holds no state of its own.
 */
package com.brirevan.camera.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

import org.greenrobot.eventbus.EventBus;

public class CameraCommonReceiver extends BroadcastReceiver {
    private static final String TAG = "CameraCommonReceiver";
    //定时提醒
    public static final String ACTION_ALARM_CLOCK = "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";
    //日程提醒
    public static final String ACTION_WORKPLAN_START = "com.brirevan.workplan.ring.start";
    //手表挂失
    public static final String ACTION_WATCH_LOSS="com.brirevan.setting.WATCH.LOSS";

    // 电池低电量
    public static final String ACTION_POWER_LOW = "xtc.setting.action.POWER_SAVE_CHANGE";
    // 手表高温
    public static final String HIGH_TEMPERATURE1 = "android.intent.action.KILL_APP";
    /**
     * Handled together with HIGH_TEMPERATURE1: both actions post the same close code 2.
     */
    public static final String HIGH_TEMPERATURE2 = "android.intent.action.BT_SHUT_DOWN";
    // 来电
    public static final String PHONE_CALL = "android.intent.action.PHONE_STATE";
    // 上课禁用
    public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";
    // 电源键事件
    public static final String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
    // 可视电话
    public static final String BROADCAST_VIDEO_CALL = "com.brirevan.videochat.callin";

    /**
     * 长续航模式变更广播
     */
    public static final String ACTION_LONG_BATTERY_LIFE_CHANGE = "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE";
    /**
     * 长续航模式，是否开启
     */
    public static final String EXTRA_IS_LONG_BATTERY_LIFE = "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is logged before the null check, so a null action still produces a log line.
        LogUtil.i(TAG, "CameraCommonReceiver onReceive action:" + intent.getAction());
        String action = intent.getAction();
        // A null action must stop here because switching on a null String throws
        // NullPointerException.
        if (action == null) {
            return;
        }
        // Reason codes run from 0 to 13 and are unique per reason, except that both
        // high-temperature actions share code 2; the power-key case can post either 10 or 13.
        switch (action) {
            case ACTION_ALARM_CLOCK:
                EventBus.getDefault().post(new CloseCameraEvent(0,context.getString(R.string.alarmclock)));
                break;

            case ACTION_WORKPLAN_START:
                EventBus.getDefault().post(new CloseCameraEvent(1,context.getString(R.string.workplan)));
                break;

            case ACTION_CLASS_MODE:
                // The same STATE extra key is also read for watch loss; a missing extra counts as
                // false, so only an explicit true closes the camera.
                boolean isClassOpen = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                if (isClassOpen) {
                    EventBus.getDefault().post(new CloseCameraEvent(8,context.getString(R.string.classexit)));
                }else {
                    LogUtil.i(TAG,"监听到上课禁用设置，但当前并不进行上课禁用");
                }
                break;

            case ACTION_POWER_LOW:
                //电池低电量
                EventBus.getDefault().post(new CloseCameraEvent(3,context.getString(R.string.lowpower)));
                break;

            case HIGH_TEMPERATURE1:
            case HIGH_TEMPERATURE2:
                //手表高温
                EventBus.getDefault().post(new CloseCameraEvent(2,context.getString(R.string.hightemperature)));
                break;

            case Intent.ACTION_POWER_CONNECTED:
                //充电，充电可用时不关闭相机
                boolean isChargeUsable = SystemPropertyUtil.getBoolean("persist.sys.charge.usable", false);
                LogUtil.d(TAG, "CameraCommonReceiver onReceive: 充电可用： " + isChargeUsable);
                if (isChargeUsable) {
                    return;
                }
                EventBus.getDefault().post(new CloseCameraEvent(7,
                        context.getString(R.string.chargepower)));
                break;

            //锁屏
            case Intent.ACTION_SCREEN_OFF:
                EventBus.getDefault().post(new CloseCameraEvent(6,
                        context.getString(R.string.screenoff)));
                break;

            case PHONE_CALL:
                //来电
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a TelephonyManager the call state cannot be read, so no event is posted.
                if (manager == null) {
                    return;
                }
                // The state is read back from the system rather than from the intent, and only
                // ringing or off-hook closes the camera; a change back to idle posts nothing.
                int phoneState = manager.getCallState();
                LogUtil.i(TAG,"CameraCommonReceiver, phoneState:" + phoneState);
                if (phoneState == TelephonyManager.CALL_STATE_RINGING
                        || phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    EventBus.getDefault().post(new CloseCameraEvent(4,
                            context.getString(R.string.callphone)));
                }
                break;

            case BROADCAST_VIDEO_CALL:
                //视频电话来电
                EventBus.getDefault().post(new CloseCameraEvent(5,
                        context.getString(R.string.videocall)));
                break;
            case ACTION_WATCH_LOSS:
                //手表挂失
                boolean isLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                if(isLoss){
                    EventBus.getDefault().post(new CloseCameraEvent(9,
                            context.getString(R.string.watch_loss)));
                }else {
                    LogUtil.i(TAG,"监听到关闭手表挂失设置");
                }
                break;

            case ACTION_POWER_KEY:
                //电源键事件
                int key = intent.getIntExtra("power_key_event", -1);
                // Key code 0 is only logged and never closes the camera.
                if(key == 0){
                    //点亮屏时
                    LogUtil.d(TAG, "按键点亮屏");
                }else if(key == 1){
                    LogUtil.d(TAG, "亮屏短按按键");
                    // A short press closes the camera with code 10 only when FuncUtil reports
                    // support for the power-key broadcast, while a long press below posts code 13
                    // unconditionally.
                    if(FuncUtil.supportPowerkeyBrocast()){
                        EventBus.getDefault().post(new CloseCameraEvent(10,
                                context.getString(R.string.homepress_short)));
                    }
                }else if(key == 2){
                    //亮屏长按按键
                    LogUtil.d(TAG, "亮屏长按按键");
                    EventBus.getDefault().post(new CloseCameraEvent(13,
                            context.getString(R.string.homepress_long)));
                }

                break;

            case ACTION_LONG_BATTERY_LIFE_CHANGE:
                //长续航模式变更广播
                boolean isLongBatteryLife =
                        intent.getBooleanExtra(EXTRA_IS_LONG_BATTERY_LIFE, false);
                LogUtil.i(TAG, "收到长续航模式变更广播，是否开启：" + isLongBatteryLife);

                // Only switching the mode on closes the camera; switching it off is just logged.
                if(isLongBatteryLife) {
                    EventBus.getDefault().post(new CloseCameraEvent(11, context.getString(R.string.long_battery_life)));
                }

                break;
            // This plain action string must match the literal added in getCameraCommonFilter,
            // which repeats it rather than sharing a constant.
            case "selftimer_photoTakeSuccess":
                EventBus.getDefault().post(new CloseCameraEvent(12, context.getString(R.string.photo_take_success)));
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new filter on each call, listing every action handled in onReceive, including the
     * platform power-connected and screen-off actions; an action added to the switch but not here
     * is never delivered to a receiver registered with this filter.
     */
    public static IntentFilter getCameraCommonFilter(){
        IntentFilter intent = new IntentFilter();
        intent.addAction(ACTION_WORKPLAN_START);
        intent.addAction(ACTION_ALARM_CLOCK);
        intent.addAction(ACTION_CLASS_MODE);
        intent.addAction(ACTION_POWER_LOW);
        intent.addAction(HIGH_TEMPERATURE1);
        intent.addAction(HIGH_TEMPERATURE2);
        intent.addAction(PHONE_CALL);
        intent.addAction(Intent.ACTION_POWER_CONNECTED);              //充电
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(BROADCAST_VIDEO_CALL);
        intent.addAction(ACTION_WATCH_LOSS);
        intent.addAction(ACTION_POWER_KEY);
        intent.addAction(ACTION_LONG_BATTERY_LIFE_CHANGE);
        intent.addAction("selftimer_photoTakeSuccess");
        return intent;
    }
}
